package com.pelvinex.android.vdca.app.provisioning4

import com.pelvinex.android.vdca.app.binding.PushEntryBinding
import com.pelvinex.android.vdca.app.error4.ErrorMapper
import com.pelvinex.android.vdca.app.logging3.HttpLogger
import com.pelvinex.android.vdca.app.provisioning.RequestBinding
import com.pelvinex.android.vdca.app.provisioning2.ProvisioningStore
import com.pelvinex.android.vdca.app.pushlisteners.ServiceListener
import com.pelvinex.android.vdca.app.session4.SdkFacade
import com.pelvinex.mobileEnablement.featureModuleCore.pushProvisioning.ui.headless.SpinnerActivity
import com.pelvinex.mobileEnablement.pushProvisioning.ErrorCode
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Starts provisioning the current card to the requested wallet: the headless spinner activity runs the
 * wallet's flow. Without card information provisioning is not allowed and the listener is told so.
 */
class ProvisioningController : RequestBinding<ServiceListener, PushEntryBinding> {

    suspend fun handle(request: PushEntryBinding) {
        HttpLogger.log("startProvisioning ${request.provisioning.walletCode.name}")
        val cardInformation = ProvisioningStore.cardInformation
        if (cardInformation == null) {
            withContext(Dispatchers.Main) {
                request.entry.onServiceFailure(ErrorMapper.mapApiFailure(ErrorCode.ProvisioningNotAllowed))
            }
            return
        }
        SpinnerActivity.launch(
            SdkFacade.handler.context,
            cardInformation,
            request.provisioning.walletCode.name,
            request.provisioning.walletName
        )
    }
}
