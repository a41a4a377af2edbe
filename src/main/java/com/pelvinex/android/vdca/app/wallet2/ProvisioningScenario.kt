package com.pelvinex.android.vdca.app.wallet2

import com.pelvinex.android.vdca.app.logging2.ProvisionTypeNames
import com.pelvinex.mobileEnablement.pushProvisioning.VPError
import com.pelvinex.mobileEnablement.pushProvisioning.VPProvisionStatus
import com.pelvinex.mobileEnablement.pushProvisioning.d
import com.pelvinex.mobileEnablement.pushProvisioning.e
import com.pelvinex.mobileEnablement.pushProvisioning.h
import com.pelvinex.mobileEnablement.pushProvisioning.i
import com.pelvinex.mobileEnablement.pushProvisioning.j
import com.pelvinex.mobileEnablement.pushProvisioning.p
import com.pelvinex.mobileEnablement.pushProvisioning.r

open class ProvisioningScenario(
    val delegate: r,
    val provisionType: j = j.GooglePayPushProvision
): r {
    companion object {
        fun createScenario(scenario: i?, observer: r): r {
            if (scenario != null) {
                ProvisionTypeNames.print("[TestScenario: $scenario] is initialized")
                return when (scenario) {
                    // Google Pay
                    i.GooglePayNotSetupForBin -> SupportedWalletsCallback2(observer)
                    i.GooglePayCardNotSupported -> ProvisionKey(observer)
                    i.GooglePayNotSetupOnDevice -> WalletSupportFallback(observer)
                    i.GooglePayCardAlreadyProvisioned -> WalletProvisionHandler(observer, j.GooglePayPushProvision)
                    i.GooglePayCardProvisioningFailed -> ProvisionCode(observer)
                    i.GooglePayProvisioningFailedWithSessionExpired -> WalletTestScenario(observer)
                    i.GooglePayCardProvisioningSuccess -> WalletProvisioner2(observer)
                    // Samsung Pay
                    i.SamsungPayNotSetupForBin -> SupportedWalletsCallback2(observer, j.SamsungPayPushProvision)
                    i.SamsungPayNotSetupOnDevice -> WalletSupportFallback(observer, j.SamsungPayPushProvision)
                    i.SamsungPayCardNotSupported -> ProvisionKey(observer, j.SamsungPayPushProvision)
                    i.SamsungPayCardAlreadyProvisioned -> WalletProvisionHandler(observer, j.SamsungPayPushProvision)
                    i.SamsungPayCardProvisioningFailed -> ProvisionCode(observer, j.SamsungPayPushProvision)
                    i.SamsungPayProvisioningFailedWithSessionExpired -> WalletTestScenario(observer, j.SamsungPayPushProvision)
                    i.SamsungPayCardProvisioningSuccess -> WalletProvisioner2(observer, j.SamsungPayPushProvision)
                    // click to pay
                    i.ClickToPayAlreadyProvisioned -> WalletProvisionHandler(observer, j.VCEHPushProvision)
                    i.ClickToPayProvisioningSuccess -> WalletProvisioner2(observer, j.VCEHPushProvision)
                    i.ClickToPayProvisioningFailed -> ProvisionCode(observer, j.VCEHPushProvision)
                    i.ClickToPayProvisioningFailedWithSessionExpired -> WalletTestScenario(observer, j.VCEHPushProvision)
                    i.ClickToPayProvisioningInconclusiveError -> WalletProvisioner(observer, j.VCEHPushProvision)
                    // initialization
                    i.EmptyAppId -> WalletInitFailureHandler(observer)
                    i.IncorrectAppId -> IncorrectAppIdScenario(observer)
                    // token management
                    i.GetTokenDetailsSuccessful,
                    i.GetTokenDetailsSuccessfulWithSuspendStatus,
                    i.GetTokenDetailsFailedWithFeatureNotFound,
                    i.GetTokenDetailsFailedWithUnsupportedWallet,
                    i.GetTokenDetailsFailedWithTLCMTokenNotFound,
                    i.GetTokenDetailsFailedWithTLCMDetailsNotFoundInPaySdk,
                    i.UpdateTokenStatusSuccessful,
                    i.UpdateTokenStatusFailedWithInvalidOperationReason,
                    i.UpdateTokenStatusFailedWithTokenAlreadyExists -> SupportedWalletsCallback(observer, VPProvisionStatus.AlreadyProvisioned)
                    // general
                    i.GetWalletsSuccess -> {
                        SupportedWalletsCallback(observer)
                    }
                    i.GetWalletsFailedWithSessionExpired -> SessionExpiredScenario(observer)

                    i.ClickToPayCardProvisionFailedSessionTimeout -> ClickToPayProvisionHandler(observer)
                    else -> ProvisioningScenario(observer)
                }
            }
            return ProvisioningScenario(observer)
        }
    }
    override fun c(service: p, response: d) {
        delegate.c(service, response)
    }

    override fun c(service: p, error: VPError) {
        delegate.c(service, error)
    }

    override fun a(service: p, response: e) {
        delegate.a(service, response)
    }

    override fun b(service: p, error: VPError) {
        delegate.b(service, error)
    }

    override fun c(service: p, response: h) {
        delegate.c(service, response)
    }

    override fun a(service: p, error: VPError) {
        delegate.a(service, error)
    }
}
