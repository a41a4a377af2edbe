package com.pelvinex.mobileEnablement.cardonfile.model

/**
 * Kind of failure that a card-on-file request reports in [VCFError]. An error raised by the SDK
 * itself carries the type's [code] and [description].
 */
enum class VCFErrorType {
    ApiError,
    AppNotFound,
    BadRequest,
    COFWalletApiFailure,
    CardPrefixDetailNotFound,
    DeviceAuthenticationFailed,
    DeviceRootDetection,
    EmptyAppId,
    EmptyEncryptedPayloadForMerchantsAndPays,
    HookDetection,
    InvalidCardId,
    InvalidFeatureCode,
    InvalidInfo,
    InvalidNonce,
    MissingData,
    NetworkFailure,
    PayloadDecryptionFailed,
    PlayIntegrityCheckFailed,
    PropertyTypeNotSupported,
    RawMerchantsServicesUnavailable,
    SDKInternalError,
    SDKLockout,
    SessionExpired,
    VBRCardIDNotFound;

    /** The code reported for this type: its name. */
    val code: String
        get() = name

    /** The name in words, e.g. "Session Expired". */
    val description: String
        get() = name.replace(Regex("(?<=[a-z])(?=[A-Z])"), " ")
}
