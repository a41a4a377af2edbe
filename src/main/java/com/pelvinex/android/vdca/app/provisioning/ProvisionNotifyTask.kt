/*
 * Delivers a mapped provisioning error to the controller's observer via onInitError, passing the
 * controller's presenter; ProvisionFailureReporter runs it on the main dispatcher.
 */
package com.pelvinex.android.vdca.app.provisioning

import com.pelvinex.mobileEnablement.pushProvisioning.ProvisioningObserver as r
import com.pelvinex.mobileEnablement.pushProvisioning.VPError
import kotlinx.coroutines.CoroutineScope

internal class ProvisionNotifyTask(
    private val service: ProvisioningController,
    private val error: VPError
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        service.observer.onInitError(
            service.presenter,
            error
        )
    }
}
