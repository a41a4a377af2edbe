package com.pelvinex.android.vdca.app.oid

/**
 * Kind of failure an [OidError] reports; [code] and [description] are what the error carries when
 * nothing more specific is known.
 */
enum class ErrorType {
    SdkInternalError,
    ApiError,
    InvalidFeatureCode,
    NetworkFailure,
    SessionExpired,
    PlayIntegrityCheckFailed,
    EmptyAppId,
    DeviceAuthenticationFailed,
    DeviceRootDetection,
    HookDetection,
    InvalidCardId,
    AppNotFound,
    InvalidNonce,
    InvalidInfo,
    SDKLockout,
    PayloadDecryptionFailed,
    BadRequest,
    CardPrefixDetailMissing,
    ErrorProcessingRequest,
    FeatureUnsupported,
    InvalidOrgType,
    InvalidPayload,
    InvalidResponseFormat;

    val code: String get() = name

    val description: String get() = name
}
