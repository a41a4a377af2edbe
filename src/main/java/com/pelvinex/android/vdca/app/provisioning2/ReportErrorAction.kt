/*
 * Packages an owner and an error as a no-argument function; invoking it, or calling reportError,
 * sends the error to the owner's delegate as a failure.
 */
package com.pelvinex.android.vdca.app.provisioning2

import com.pelvinex.mobileEnablement.pushProvisioning.ProvisioningService
import com.pelvinex.mobileEnablement.pushProvisioning.VPError

internal class ReportErrorAction(private val owner: PushProvisioningHandler, private val error:
VPError
) : () -> Unit{
    override fun invoke() {
        reportError()
    }

    fun reportError() {
        this.owner.delegate.onFailure(this.owner as ProvisioningService, this.error)
    }
}
