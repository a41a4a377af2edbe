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
    BadRequest
}
