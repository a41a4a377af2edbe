/*
 * Forwards a stored provisioning error to the owner's observer as an initialization failure,
 * paired with the owner's presenter.
 */
package com.pelvinex.android.vdca.app.provisioning

import com.pelvinex.mobileEnablement.pushProvisioning.VPError
import com.pelvinex.mobileEnablement.pushProvisioning.ProvisioningObserver as r
import kotlinx.coroutines.CoroutineScope

internal class ErrorReportCoroutine(
    private val owner: ProvisioningController,
    private val error: VPError
) {
    suspend fun execute(scope: CoroutineScope) {
        // Observer and presenter are read from the owner when this runs, not when it is built.
        val provisioningObserver = owner.observer
        provisioningObserver.onInitError(owner.presenter, error)
    }
}
