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
    ContactGUIDNotFound
}
