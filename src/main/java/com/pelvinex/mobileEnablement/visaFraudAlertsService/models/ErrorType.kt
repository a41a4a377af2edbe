package com.pelvinex.mobileEnablement.visaFraudAlertsService.models

/**
 * Kind of failure that a fraud-alert request reports in [VFAError].
 */
enum class ErrorType {
    SdkInternalError,
    ApiError,
    InvalidFeatureCode,
    EmptyEncryptionPayloadForRegistration,
    EmptyEncryptionPayloadForGetFraudDetails,
    EmptyEncryptionPayloadForReportFraudDetails,
    NetworkFailure,
    FraudCaseAlreadyClosed,
    FraudApiError,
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
    FraudPlatformHeaderNotPresent,
    FraudCaseDoNotExist,
    FraudCaseAlreadyChanged,
    BadRequest;

    /** The code reported for this type: its name. */
    val code: String
        get() = name

    /** The name in words, e.g. "Session Expired". */
    val description: String
        get() = name.replace(Regex("(?<=[a-z])(?=[A-Z])"), " ")
}
