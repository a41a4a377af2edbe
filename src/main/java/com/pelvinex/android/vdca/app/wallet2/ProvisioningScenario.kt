/*
 * Wraps a ProvisioningObserver and forwards each of its six callbacks unchanged to that delegate,
 * while subclasses override selected callbacks to alter results for a test scenario.
 * createScenario maps a ValidationMessages value to the wrapper that simulates it, passing the
 * Samsung Pay or click-to-pay ProvisionType where needed. It falls back to this plain pass-through
 * class when the value is null or has no mapping. provisionType defaults to
 * GooglePayPushProvision, and this class's own methods do not read it.
 */
package com.pelvinex.android.vdca.app.wallet2

import com.pelvinex.android.vdca.app.logging2.ProvisionTypeNames
import com.pelvinex.mobileEnablement.pushProvisioning.VPError
import com.pelvinex.mobileEnablement.pushProvisioning.VPProvisionStatus
import com.pelvinex.mobileEnablement.pushProvisioning.VPInitResponse
import com.pelvinex.mobileEnablement.pushProvisioning.VPCardProvisioningResponse
import com.pelvinex.mobileEnablement.pushProvisioning.VPSupportedWalletResponse
import com.pelvinex.mobileEnablement.pushProvisioning.ValidationMessages
import com.pelvinex.mobileEnablement.pushProvisioning.ProvisionType
import com.pelvinex.mobileEnablement.pushProvisioning.ProvisioningService
import com.pelvinex.mobileEnablement.pushProvisioning.ProvisioningObserver

/**
 * delegate is public so subclasses can send substituted results to the caller's real observer.
 */
open class ProvisioningScenario(
    val delegate: ProvisioningObserver,
    val provisionType: ProvisionType = ProvisionType.GooglePayPushProvision
): ProvisioningObserver {
    companion object {
        /**
         * Returns the observer to give the service in place of the caller's own; a null scenario
         * returns a plain pass-through without logging.
         */
        fun createScenario(scenario: ValidationMessages?, observer: ProvisioningObserver): ProvisioningObserver {
            if (scenario != null) {
                // Only non-null scenarios are logged.
                ProvisionTypeNames.print("[TestScenario: $scenario] is initialized")
                return when (scenario) {
                    // Google Pay
                    ValidationMessages.GooglePayNotSetupForBin -> SupportedWalletsCallback2(observer)
                    ValidationMessages.GooglePayCardNotSupported -> ProvisionKey(observer)
                    ValidationMessages.GooglePayNotSetupOnDevice -> WalletSupportFallback(observer)
                    ValidationMessages.GooglePayCardAlreadyProvisioned -> WalletProvisionHandler(observer, ProvisionType.GooglePayPushProvision)
                    ValidationMessages.GooglePayCardProvisioningFailed -> ProvisionCode(observer)
                    ValidationMessages.GooglePayProvisioningFailedWithSessionExpired -> WalletTestScenario(observer)
                    ValidationMessages.GooglePayCardProvisioningSuccess -> WalletProvisioner2(observer)
                    // Samsung Pay
                    ValidationMessages.SamsungPayNotSetupForBin -> SupportedWalletsCallback2(observer, ProvisionType.SamsungPayPushProvision)
                    ValidationMessages.SamsungPayNotSetupOnDevice -> WalletSupportFallback(observer, ProvisionType.SamsungPayPushProvision)
                    ValidationMessages.SamsungPayCardNotSupported -> ProvisionKey(observer, ProvisionType.SamsungPayPushProvision)
                    ValidationMessages.SamsungPayCardAlreadyProvisioned -> WalletProvisionHandler(observer, ProvisionType.SamsungPayPushProvision)
                    ValidationMessages.SamsungPayCardProvisioningFailed -> ProvisionCode(observer, ProvisionType.SamsungPayPushProvision)
                    ValidationMessages.SamsungPayProvisioningFailedWithSessionExpired -> WalletTestScenario(observer, ProvisionType.SamsungPayPushProvision)
                    ValidationMessages.SamsungPayCardProvisioningSuccess -> WalletProvisioner2(observer, ProvisionType.SamsungPayPushProvision)
                    // click to pay
                    ValidationMessages.ClickToPayAlreadyProvisioned -> WalletProvisionHandler(observer, ProvisionType.VCEHPushProvision)
                    ValidationMessages.ClickToPayProvisioningSuccess -> WalletProvisioner2(observer, ProvisionType.VCEHPushProvision)
                    ValidationMessages.ClickToPayProvisioningFailed -> ProvisionCode(observer, ProvisionType.VCEHPushProvision)
                    ValidationMessages.ClickToPayProvisioningFailedWithSessionExpired -> WalletTestScenario(observer, ProvisionType.VCEHPushProvision)
                    // The inconclusive-error case maps to WalletProvisioner, a different class
                    // from WalletProvisioner2, which the success cases use.
                    ValidationMessages.ClickToPayProvisioningInconclusiveError -> WalletProvisioner(observer, ProvisionType.VCEHPushProvision)
                    // initialization
                    ValidationMessages.EmptyAppId -> WalletInitFailureHandler(observer)
                    // IncorrectAppId selects the wrapper that turns every initialization result
                    // into DeviceAuthenticationFailed.
                    ValidationMessages.IncorrectAppId -> IncorrectAppIdScenario(observer)
                    // token management
                    ValidationMessages.GetTokenDetailsSuccessful,
                    ValidationMessages.GetTokenDetailsSuccessfulWithSuspendStatus,
                    ValidationMessages.GetTokenDetailsFailedWithFeatureNotFound,
                    ValidationMessages.GetTokenDetailsFailedWithUnsupportedWallet,
                    ValidationMessages.GetTokenDetailsFailedWithTLCMTokenNotFound,
                    ValidationMessages.GetTokenDetailsFailedWithTLCMDetailsNotFoundInPaySdk,
                    ValidationMessages.UpdateTokenStatusSuccessful,
                    ValidationMessages.UpdateTokenStatusFailedWithInvalidOperationReason,
                    ValidationMessages.UpdateTokenStatusFailedWithTokenAlreadyExists -> SupportedWalletsCallback(observer, VPProvisionStatus.AlreadyProvisioned)
                    // general
                    ValidationMessages.GetWalletsSuccess -> {
                        // GetWalletsSuccess uses the same class as the token cases, but without
                        // the status argument.
                        SupportedWalletsCallback(observer)
                    }
                    ValidationMessages.GetWalletsFailedWithSessionExpired -> SessionExpiredScenario(observer)

                    ValidationMessages.ClickToPayCardProvisionFailedSessionTimeout -> ClickToPayProvisionHandler(observer)
                    else -> ProvisioningScenario(observer)
                }
            }
            // Reached only when scenario is null, because the when returns for every non-null
            // value, sending unmapped ones to the else branch.
            return ProvisioningScenario(observer)
        }
    }
    /**
     * Each override passes the same service and payload straight through; subclasses replace
     * individual ones.
     */
    override fun onSuccess(service: ProvisioningService, response: VPInitResponse) {
        delegate.onSuccess(service, response)
    }

    override fun onFailure(service: ProvisioningService, error: VPError) {
        delegate.onFailure(service, error)
    }

    /**
     * onInitSuccess carries a VPCardProvisioningResponse, while onSuccess carries a
     * VPInitResponse.
     */
    override fun onInitSuccess(service: ProvisioningService, response: VPCardProvisioningResponse) {
        delegate.onInitSuccess(service, response)
    }

    override fun onCancel(service: ProvisioningService, error: VPError) {
        delegate.onCancel(service, error)
    }

    /**
     * Progress is reported with a VPSupportedWalletResponse payload.
     */
    override fun onProgress(service: ProvisioningService, response: VPSupportedWalletResponse) {
        delegate.onProgress(service, response)
    }

    /**
     * Initialization errors go through onInitError, separately from onFailure, and are forwarded
     * unchanged.
     */
    override fun onInitError(service: ProvisioningService, error: VPError) {
        delegate.onInitError(service, error)
    }
}
