package com.pelvinex.mobileEnablement.visaInAppStepUp

/**
 * Kind of failure that an in-app step-up reports in [VSUError].
 */
enum class StepUpErrorType {
    EmptyEncryptPayload,
    OTPContactsFailed,
    SessionExpired,
    InvalidCardInfo,
    PayloadDecryptionFailed,
    InvalidFeatureCode,
    ProfileInformationNotSupported,
    InvalidCardId,
    InvalidNonce,
    ApiError,
    NetworkFailure,
    OTPVerificationFailed,
    SDKLockout,
    UserCancelled,
    EmptyEventType,
    ContactGUIDNotFound;

    /** The code reported for this type: its name. */
    val code: String
        get() = name

    /** The name in words, e.g. "Session Expired". */
    val description: String
        get() = name.replace(Regex("(?<=[a-z])(?=[A-Z])"), " ")
}
