package com.pelvinex.android.vdca.app.tokenupdate

import com.pelvinex.mobileEnablement.pushProvisioning.ProvisionType
import com.pelvinex.mobileEnablement.pushProvisioning.ProvisioningCallback
import com.pelvinex.mobileEnablement.pushProvisioning.ProvisioningService
import com.pelvinex.mobileEnablement.pushProvisioning.VPError
import com.pelvinex.mobileEnablement.pushProvisioning.VPTokenDetailsResponse
import com.pelvinex.mobileEnablement.pushProvisioning.ValidationMessages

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

    companion object {
        /**
         * The token-details callback for the given test scenario (as ForwardingCallback.create does for the status
         * update); without a matching scenario the callback is only wrapped.
         */
        fun create(testScenario: ValidationMessages?, delegate: ProvisioningCallback, token: ProvisionType): ProvisioningCallback =
            when (testScenario) {
                ValidationMessages.GetTokenDetailsSuccessful,
                ValidationMessages.GetTokenDetailsSuccessfulWithSuspendStatus -> TokenReplaceCallback(delegate, token)
                ValidationMessages.GetTokenDetailsFailedWithFeatureNotFound -> FeatureNotSupportedHandler(delegate, token)
                ValidationMessages.GetTokenDetailsFailedWithUnsupportedWallet -> ReplaceTokenCallback(delegate, token)
                ValidationMessages.GetTokenDetailsFailedWithTLCMTokenNotFound -> TokenReplaceListener(delegate, token)
                ValidationMessages.GetTokenDetailsFailedWithTLCMDetailsNotFoundInPaySdk -> DetailsNotFoundHandler(delegate, token)
                else -> TokenStatusForwarder(delegate)
            }
    }
}
