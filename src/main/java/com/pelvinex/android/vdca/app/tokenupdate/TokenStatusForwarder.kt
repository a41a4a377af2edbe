package com.pelvinex.android.vdca.app.tokenupdate

import com.pelvinex.mobileEnablement.pushProvisioning.ProvisioningCallback
import com.pelvinex.mobileEnablement.pushProvisioning.ProvisioningService
import com.pelvinex.mobileEnablement.pushProvisioning.VPError
import com.pelvinex.mobileEnablement.pushProvisioning.VPTokenDetailsResponse

/**
 * Forwards each token-details callback to the wrapped callback; the test-scenario handlers
 * override one or both and report to [delegate] instead.
 */
open class TokenStatusForwarder(protected val delegate: ProvisioningCallback) : ProvisioningCallback {

    override fun onSuccess(service: ProvisioningService, response: VPTokenDetailsResponse) {
        delegate.onSuccess(service, response)
    }

    override fun onFailure(service: ProvisioningService, error: VPError) {
        delegate.onFailure(service, error)
    }
}
