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
    InvalidCardId;

    /** The code reported for this type: its name. */
    val code: String
        get() = name

    /** The name in words, e.g. "Session Expired". */
    val description: String
        get() = name.replace(Regex("(?<=[a-z])(?=[A-Z])"), " ")
}
