/*
 * Intercepts the wallet-list results sent to this observer and always forwards a SessionExpired
 * VPError to the delegate instead. Both the progress callback and the error callback log the
 * substitution and then call replaceWithSessionExpired, so the wrapped observer never sees the
 * real outcome.
 */
package com.pelvinex.android.vdca.app.wallet2

import com.pelvinex.android.vdca.app.logging2.ProvisionTypeNames
import com.pelvinex.mobileEnablement.pushProvisioning.VPError
import com.pelvinex.mobileEnablement.pushProvisioning.VPProvisionStatus
import com.pelvinex.mobileEnablement.pushProvisioning.ErrorCode
import com.pelvinex.mobileEnablement.pushProvisioning.VPSupportedWalletResponse
import com.pelvinex.mobileEnablement.pushProvisioning.ValidationMessages
import com.pelvinex.mobileEnablement.pushProvisioning.ProvisioningService
import com.pelvinex.mobileEnablement.pushProvisioning.ProvisioningObserver

/**
 * Test scenario that answers getSupportedWallets with a SessionExpired error, whatever the real result was.
 */
class SessionExpiredScenario(observer: ProvisioningObserver, var provisionStatus : VPProvisionStatus = VPProvisionStatus.ReadyToProvision ) : ProvisioningScenario(observer) {
    /**
     * Start of each log line; onProgress puts a space after it, while onInitError joins it
     * directly to the following text.
     */
    var scenarioPrefix = "TestScenario: ${ValidationMessages.GetWalletsFailedWithSessionExpired}"
    override fun onProgress(service: ProvisioningService, response: VPSupportedWalletResponse) {
        ProvisionTypeNames.log("$scenarioPrefix getSupportedWallets: replaced success  with error SessionExpired ${ErrorCode.SessionExpired.code} ${ErrorCode.SessionExpired.description}")
        replaceWithSessionExpired(service)
    }

    override fun onInitError(service: ProvisioningService, error: VPError) {
        ProvisionTypeNames.log("${scenarioPrefix}getSupportedWallets: replaced error  ${error.code} ${error.description} with error SessionExpired ${ErrorCode.SessionExpired.code} ${ErrorCode.SessionExpired.description}")
        replaceWithSessionExpired(service)
    }

    /**
     * Builds the error from ErrorCode.SessionExpired's own code and description, with an empty
     * fourth argument. It reports it through the delegate's onInitError, so even a reported wallet
     * list ends in the error callback.
     */
    fun replaceWithSessionExpired(service: ProvisioningService) {
        val desiredError = ErrorCode.SessionExpired
        delegate.onInitError(
            service,
            VPError(desiredError, desiredError.code, desiredError.description, "")
        )

    }

}
