package com.pelvinex.android.vdca.app.provisioning4

import com.pelvinex.android.vdca.app.binding.PushConfigBinding
import com.pelvinex.android.vdca.app.logging3.HttpLogger
import com.pelvinex.android.vdca.app.provisioning.RequestBinding
import com.pelvinex.android.vdca.app.provisioning2.ProvisioningStore
import com.pelvinex.android.vdca.app.pushlisteners.ErrorListener
import com.pelvinex.android.vdca.app.session4.SdkFacade
import com.pelvinex.mobileEnablement.featureModuleCore.pushProvisioning.ui.headless.SpinnerActivity
import com.pelvinex.mobileEnablement.pushProvisioning.ProvisionType

/**
 * Sets up the wallet of the given provision type for the current card: the Samsung Pay wallet is set
 * up through the headless spinner activity; other types need no set-up. Without card information
 * nothing is launched.
 */
class CardProvisionHandler : RequestBinding<ErrorListener, PushConfigBinding> {

    suspend fun process(request: PushConfigBinding) {
        HttpLogger.log("setupWallet - ${request.provisioning}")
        val cardInformation = ProvisioningStore.cardInformation ?: return
        if (request.provisioning == ProvisionType.SamsungPayPushProvision) {
            SpinnerActivity.launch(SdkFacade.handler.context, cardInformation, request.provisioning.name)
        }
    }
}
