package com.pelvinex.android.vdca.app.events

/** Kind of failure a step-up (VCV) request reports to its caller in a [VCVError]. */
enum class ErrorType {
    APIError,
    DeviceAuthenticationFailed,
    DeviceRootDetection,
    EmptyAppId,
    EmptyEncryptedPayload,
    EmptyEventType,
    HookDetection,
    InvalidCardId,
    InvalidCardRequest,
    InvalidFeatureCode,
    InvalidInfo,
    InvalidNonce,
    NetworkFailure,
    OTPContactsFailed,
    PayloadDecryptionFailed,
    PlayIntegrityCheckFailed,
    ProfileInformationNotSupported,
    SDKError,
    SDKLockout,
    SessionExpired,
    UserCancelled;

    /** What the error carries when nothing more specific is known. */
    val errorDescription: String
        get() = name
}
