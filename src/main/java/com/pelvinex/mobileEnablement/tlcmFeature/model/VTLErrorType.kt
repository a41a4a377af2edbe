package com.pelvinex.mobileEnablement.tlcmFeature.model

/**
 * Kind of failure that a token life-cycle request reports in [VTLError].
 */
enum class VTLErrorType {
    NetworkFailure,
    EmptyAppId,
    DeviceAuthenticationFailed,
    DeviceRootDetection,
    HookDetection,
    ApiError,
    PlayIntegrityCheckFailed,
    SessionExpired,
    PayloadDecryptionFailed,
    SDKLockout,
    InvalidNonce,
    TokenNotFound,
    InvalidRequest,
    FeatureNotSupported,
    TokenStatusExists,
    InvalidCardId,
    EmptyEncryptedPayload,
    InvalidOperationInput;

    /** The code reported for this type: its name. */
    val code: String
        get() = name

    /** The name in words, e.g. "Session Expired". */
    val description: String
        get() = name.replace(Regex("(?<=[a-z])(?=[A-Z])"), " ")
}
