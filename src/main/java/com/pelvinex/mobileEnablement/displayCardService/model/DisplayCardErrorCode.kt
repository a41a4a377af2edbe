package com.pelvinex.mobileEnablement.displayCardService.model

/**
 * Kind of failure that a display-card request reports in [VDCError2].
 */
enum class DisplayCardErrorCode {
    EmptyEncryptedPayloadForCardDetails,
    UIFeatureNotSupported,
    ApiError,
    UserCancelled,
    NetworkFailure,
    EmptyAppId,
    DeviceAuthenticationFailed,
    DeviceRootDetection,
    HookDetection,
    PlayIntegrityCheckFailed,
    SessionExpired,
    PayloadDecryptionFailed,
    SDKLockout,
    InvalidCardRequest,
    InvalidInfo,
    InvalidNonce,
    InvalidFeatureCode,
    InvalidCardId,
    ProfileInformationNotSupported,
    SDKInternalError,
    OTPContactsFailed,
    SDKError;

    /** The code reported for this type: its name. */
    val code: String
        get() = name

    /** The name in words, e.g. "Session Expired". */
    val description: String
        get() = name.replace(Regex("(?<=[a-z])(?=[A-Z])"), " ")
}
