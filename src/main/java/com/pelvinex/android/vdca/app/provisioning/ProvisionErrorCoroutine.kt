/*
 * Forwards a provisioning init failure: execute passes the controller's presenter and the stored
 * VPError to the observer's onInitError.
 */
package com.pelvinex.android.vdca.app.provisioning

import com.pelvinex.mobileEnablement.pushProvisioning.VPError
import com.pelvinex.mobileEnablement.pushProvisioning.ProvisioningObserver as r

internal class ProvisionErrorCoroutine(
    private val controller: ProvisioningController,
    private val error: VPError
) {
    fun execute() {
        controller.observer
            .onInitError(controller.presenter, error)
    }
}
