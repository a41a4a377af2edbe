package com.pelvinex.mobileEnablement.pushProvisioning

/**
 * The test scenarios that a provisioning request can name; each makes the provisioning answer as the
 * scenario says instead of with the real result.
 */
enum class ValidationMessages {
    // Google Pay
    GooglePayNotSetupForBin,
    GooglePayCardNotSupported,
    GooglePayNotSetupOnDevice,
    GooglePayCardAlreadyProvisioned,
    GooglePayCardProvisioningFailed,
    GooglePayProvisioningFailedWithSessionExpired,
    GooglePayCardProvisioningSuccess,
    // Samsung Pay
    SamsungPayNotSetupForBin,
    SamsungPayNotSetupOnDevice,
    SamsungPayCardNotSupported,
    SamsungPayCardAlreadyProvisioned,
    SamsungPayCardProvisioningFailed,
    SamsungPayProvisioningFailedWithSessionExpired,
    SamsungPayCardProvisioningSuccess,
    // click to pay
    ClickToPayAlreadyProvisioned,
    ClickToPayProvisioningSuccess,
    ClickToPayProvisioningFailed,
    ClickToPayProvisioningFailedWithSessionExpired,
    ClickToPayProvisioningInconclusiveError,
    ClickToPayCardProvisionFailedSessionTimeout,
    // initialization
    EmptyAppId,
    IncorrectAppId,
    // token management
    GetTokenDetailsSuccessful,
    GetTokenDetailsSuccessfulWithSuspendStatus,
    GetTokenDetailsFailedWithFeatureNotFound,
    GetTokenDetailsFailedWithUnsupportedWallet,
    GetTokenDetailsFailedWithTLCMTokenNotFound,
    GetTokenDetailsFailedWithTLCMDetailsNotFoundInPaySdk,
    UpdateTokenStatusSuccessful,
    UpdateTokenStatusFailedWithInvalidOperationReason,
    UpdateTokenStatusFailedWithTokenAlreadyExists,
    // general
    GetWalletsSuccess,
    GetWalletsFailedWithSessionExpired
}
