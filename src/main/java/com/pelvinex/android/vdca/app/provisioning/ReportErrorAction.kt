/*
 * Holds an error report as a function object: nothing is sent until invoke passes the owner's
 * presenter and the stored error to onInitError.
 */
package com.pelvinex.android.vdca.app.provisioning

import com.pelvinex.mobileEnablement.pushProvisioning.VPError

// Reports the provisioning error to the observer.
internal class ReportErrorAction(
    private val owner: ProvisioningController,
    private val error: VPError
) : () -> Unit {
    override fun invoke() {
        owner.observer.onInitError(owner.presenter, error)
    }
}
