package com.pelvinex.mobileEnablement.pushProvisioning

/**
 * The push provisioning errors, each with the code and description that a [VPError] carries.
 */
enum class ErrorCode(val code: String, val description: String) {
    ApiError("PP100", "The server returned an error."),
    NetworkFailure("PP101", "The network is not available."),
    SessionExpired("PP102", "The session has expired."),
    UnknownErrorOccured("PP103", "An unknown error occurred."),
    SdkInternalError("PP104", "An internal error occurred."),
    InvalidInfo("PP105", "The request information is not valid."),
    InvalidNonce("PP106", "The nonce is not valid."),
    InvalidCardId("PP107", "The card id is not valid."),
    EmptyAppId("PP108", "The app id is empty."),
    EmptyEncryptedPayload("PP109", "The encrypted payload is empty."),
    PayloadDecryptionFailed("PP110", "The payload could not be decrypted."),
    CancelledByUser("PP200", "The user cancelled."),
    NoWallets("PP201", "No wallet is available on this device."),
    WalletProvisioningError("PP202", "The wallet could not provision the card."),
    WalletProvisioningInconclusive("PP203", "The wallet did not confirm the provisioning."),
    NoBrowserFound("PP208", "No browser is available to open the page."),
    GoogleWalletCreationFailed("PP204", "The wallet could not be created."),
    ProvisioningNotAllowed("PP205", "Provisioning is not allowed for this card."),
    PaymentMethodRemoved("PP206", "The payment method was removed."),
    VerificationNotAllowed("PP207", "Verification is not allowed."),
    DeviceAuthenticationFailed("PP300", "The device could not be authenticated."),
    DeviceRootDetection("PP301", "The device is rooted."),
    HookDetection("PP302", "A hooking framework was detected."),
    PlayIntegrityCheckFailed("PP303", "The device integrity check failed."),
    SDKLockout("PP304", "The SDK is locked."),
    TLCMFeatureNotSupported("PP400", "Token lifecycle management is not supported."),
    TLCMUnsupportedWallet("PP401", "The wallet does not support token lifecycle management."),
    TLCMTokenNotFound("PP402", "The token was not found."),
    TLCMDetailsNotFoundInPaySdk("PP403", "The token details were not found in the wallet."),
    TLCMInvalidOperationInput("PP404", "The token operation is not valid."),
    TLCMInvalidRequest("PP405", "The token request is not valid."),
    TLCMTokenStatusExists("PP406", "The token already has this status."),
    TLCMUpdateStatusNotAllowed("PP407", "The token status cannot be updated.")
}
