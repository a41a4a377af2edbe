package com.pelvinex.android.vdca.app.provisioning2

import com.pelvinex.android.vdca.app.logging3.HttpLogger
import com.pelvinex.mobileEnablement.pushProvisioning.ProvisionType
import com.pelvinex.mobileEnablement.pushProvisioning.ProvisioningResultListener
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Coroutine body that logs the requested provision type, registers the result
 * listener on the handler and then runs the provisioning for that type.
 */
internal class ProvisionCoroutine3(
    private val provisionType: ProvisionType,
    private val handler: PushProvisioningHandler,
    private val listener: ProvisioningResultListener
) {

    suspend operator fun invoke(scope: CoroutineScope) {
        HttpLogger.log("" + provisionType)
        PushProvisioningHandler.setResultListener(handler, listener)

        when (provisionType) {
            ProvisionType.GooglePayPushProvision ->
                PushProvisioningHandler.provisionToGooglePay(handler, provisionType)
            // Every other type is handled on the main thread
            else -> withContext(Dispatchers.Main) {
                PushProvisioningHandler.handleOtherProvisionType(listener, handler)
            }
        }
    }
}
