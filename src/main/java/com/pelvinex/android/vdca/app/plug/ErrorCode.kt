package com.pelvinex.android.vdca.app.plug

/**
 * Kind of failure of a token life-cycle operation, as the app reports it in [PlugError].
 */
enum class ErrorCode {
    EmptyAppId,
    DeviceAuthenticationFailed,
    DeviceRootDetection,
    HookDetection,
    PlayIntegrityCheckFailed,
    EmptyEncryptedPayload,
    InvalidOperationInput,
    FeatureNotSupported,
    NetworkFailure,
    SessionExpired,
    ApiError,
    InvalidNonce,
    SDKLockout,
    TokenNotFound,
    InvalidRequest,
    TokenStatusExists,
    InvalidCardId,
    PayloadDecryptionFailed
}
