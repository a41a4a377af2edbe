package com.pelvinex.mobileEnablement.visastoppayment.model

/**
 * Kind of failure that a stop-payment request reports in [VSPError].
 */
enum class VSPErrorType {
    ApiError,
    SessionExpired,
    InvalidInfo,
    PayloadDecryptionFailed,
    InvalidFeatureCode,
    InvalidNonce,
    BadRequest,
    SDKLockout,
    AppNotFound,
    NetworkFailure,
    EmptyEncryptedPayloadForStopPayment,
    EmptyEncryptedPayloadForReactivatePayment,
    EmptyEncryptionPayloadForGetStoppedPayments,
    EmptyAppId,
    DeviceAuthenticationFailed,
    SDKInternalError,
    DeviceRootDetection,
    HookDetection,
    PlayIntegrityCheckFailed,
    MissingData,
    CardPrefixDetailNotFound,
    PropertyTypeNotSupported,
    VBRCardIDNotFound,
    InvalidCardId
}
