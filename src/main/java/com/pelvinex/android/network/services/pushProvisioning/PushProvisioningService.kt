package com.pelvinex.android.network.services.pushProvisioning

import com.pelvinex.android.vdca.app.eligibility.CheckAndroidEligibilityRequest
import com.pelvinex.android.vdca.app.network.AppIdentity
import okhttp3.ResponseBody
import retrofit2.Callback
import javax.inject.Inject

/**
 * Implementation of push provisioning service.
 */
class PushProvisioningService @Inject constructor(private val pushApi: IPushProvisioningAPI,
                                                  private val authProvider: AppIdentity) {

    /** Asks whether the card may be pushed to the device's wallet, the wallet account [clientWalletAccountId]. */
    fun checkAndroidEligibility(panId: String, clientWalletAccountId: String, callback: Callback<ResponseBody>) =
        pushApi.checkAndroidEligibility(authProvider.accessToken, authProvider.externalAppId, panId,
            CheckAndroidEligibilityRequest(clientWalletAccountId)).enqueue(callback)
}
