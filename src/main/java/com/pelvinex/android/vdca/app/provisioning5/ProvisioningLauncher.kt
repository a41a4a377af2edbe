/*
 * Binds one Activity to a TokenProvisioner and forwards each card-provisioning request to it with
 * that activity. Three of the four flows use a fixed request code: 1001 for card selection, 1003
 * for push provisioning with a token, and 1000 for provisionCard. addCard instead passes through
 * the request code that the caller supplies.
 */
package com.pelvinex.android.vdca.app.provisioning5

import android.app.Activity
import com.google.android.gms.tapandpay.issuer.PaymentCredentialsGenerator
import com.pelvinex.android.vdca.app.provisioning8.TokenProvisioner
import com.pelvinex.mobileEnablement.pushProvisioningService.model.PushProvisioningModels

class ProvisioningLauncher(private val activity: Activity, private val launcher: TokenProvisioner) :
    ProvisioningActions {
    fun startCardSelection() {
        launcher.startProvisioning(activity, 1001)
    }

    fun addCardWithToken(name: String, brand: PushProvisioningModels.CardBrand, token: String) {
        launcher.startPushProvisioning(activity, 1003, name, brand, token)
    }

    fun addCard(name: String, brand: PushProvisioningModels.CardBrand, pendingIntentRequestCode: Int) {
        launcher.startWalletFlow(activity, name, brand, pendingIntentRequestCode)
    }

    fun provisionCard(
        billingAddress: PushProvisioningModels.BillingAddress?,
        name: String,
        brand: PushProvisioningModels.CardBrand,
        paymentCredentialsGenerator: PaymentCredentialsGenerator,
        token: String?
    ) {
        // billingAddress and token are nullable and are forwarded as given, with no check or
        // default applied here.
        launcher.provisionCard(
            activity,
            1000,
            billingAddress,
            name,
            brand,
            paymentCredentialsGenerator,
            token
        )
    }
}
