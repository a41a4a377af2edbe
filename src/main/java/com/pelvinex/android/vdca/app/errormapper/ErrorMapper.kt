/*
 * Converts errors from two SDK error types, the in-app step-up VSUError and the app's own
 * VtdError, into the single VDCError2 shape used by the display-card service. Each extension reads
 * a trace id from SdkFacade.handler, then picks a DisplayCardErrorCode by the source error's type.
 * It builds the VDCError2 from that code, the code's numeric value, a description and the trace
 * id. Most branches take the description from the chosen DisplayCardErrorCode. A few keep the
 * source error's own text, and several distinct source types fold into one target code.
 */
package com.pelvinex.android.vdca.app.errormapper

import com.pelvinex.android.vdca.app.session4.SdkFacade
import com.pelvinex.android.vdca.app.sync.ErrorCode
import com.pelvinex.android.vdca.app.sync.VtdError
import com.pelvinex.mobileEnablement.displayCardService.model.DisplayCardErrorCode
import com.pelvinex.mobileEnablement.displayCardService.model.VDCError2
import com.pelvinex.mobileEnablement.visaInAppStepUp.StepUpErrorType
import com.pelvinex.mobileEnablement.visaInAppStepUp.VSUError

/**
 * The when has no else, so a new StepUpErrorType constant makes this fail to compile until it gets
 * a branch here.
 */
fun VSUError.toStepUpError(): VDCError2 {
    // Read once before the when, so the same trace id is attached whichever branch is taken.
    val traceId  = SdkFacade.handler.traceId()
    return when (type) {
        StepUpErrorType.EmptyEncryptPayload -> {
            VDCError2(DisplayCardErrorCode.EmptyEncryptedPayloadForCardDetails, DisplayCardErrorCode.EmptyEncryptedPayloadForCardDetails.code, DisplayCardErrorCode.EmptyEncryptedPayloadForCardDetails.description, traceId)
        }
        StepUpErrorType.OTPContactsFailed -> {
            VDCError2(DisplayCardErrorCode.OTPContactsFailed, DisplayCardErrorCode.OTPContactsFailed.code, DisplayCardErrorCode.OTPContactsFailed.description, traceId)
        }
        StepUpErrorType.SessionExpired -> {
            VDCError2(DisplayCardErrorCode.SessionExpired, DisplayCardErrorCode.SessionExpired.code, DisplayCardErrorCode.SessionExpired.description, traceId)
        }
        StepUpErrorType.InvalidCardInfo -> {
            // Keeps the step-up error's own description instead of InvalidInfo's; e.g. a VSUError
            // of type InvalidCardInfo with description "X" yields VDCError2(InvalidInfo,
            // InvalidInfo.code, "X", traceId).
            VDCError2(DisplayCardErrorCode.InvalidInfo, DisplayCardErrorCode.InvalidInfo.code, this.description, traceId)
        }
        StepUpErrorType.PayloadDecryptionFailed -> {
            VDCError2(DisplayCardErrorCode.PayloadDecryptionFailed, DisplayCardErrorCode.PayloadDecryptionFailed.code, DisplayCardErrorCode.PayloadDecryptionFailed.description, traceId)
        }
        StepUpErrorType.InvalidFeatureCode -> {
            VDCError2(DisplayCardErrorCode.InvalidFeatureCode, DisplayCardErrorCode.InvalidFeatureCode.code, DisplayCardErrorCode.InvalidFeatureCode.description, traceId)
        }
        StepUpErrorType.ProfileInformationNotSupported -> {
            VDCError2(DisplayCardErrorCode.ProfileInformationNotSupported, DisplayCardErrorCode.ProfileInformationNotSupported.code, DisplayCardErrorCode.ProfileInformationNotSupported.description, traceId)
        }
        StepUpErrorType.InvalidCardId -> {
            VDCError2(DisplayCardErrorCode.InvalidCardId, DisplayCardErrorCode.InvalidCardId.code, DisplayCardErrorCode.InvalidCardId.description, traceId)
        }
        StepUpErrorType.InvalidNonce -> {
            VDCError2(DisplayCardErrorCode.InvalidNonce, DisplayCardErrorCode.InvalidNonce.code, DisplayCardErrorCode.InvalidNonce.description, traceId)
        }
        StepUpErrorType.ApiError -> {
            VDCError2(DisplayCardErrorCode.ApiError, DisplayCardErrorCode.ApiError.code, DisplayCardErrorCode.ApiError.description, traceId)
        }
        StepUpErrorType.NetworkFailure -> {
            VDCError2(DisplayCardErrorCode.NetworkFailure, DisplayCardErrorCode.NetworkFailure.code, DisplayCardErrorCode.NetworkFailure.description, traceId)
        }
        // Reported as ApiError in code and description alike, so the result cannot be told apart
        // from StepUpErrorType.ApiError.
        StepUpErrorType.OTPVerificationFailed -> {
            VDCError2(DisplayCardErrorCode.ApiError, DisplayCardErrorCode.ApiError.code, DisplayCardErrorCode.ApiError.description, traceId)
        }
        StepUpErrorType.SDKLockout -> {
            VDCError2(DisplayCardErrorCode.SDKLockout, DisplayCardErrorCode.SDKLockout.code, DisplayCardErrorCode.SDKLockout.description, traceId)
        }
        StepUpErrorType.UserCancelled -> {
            VDCError2(DisplayCardErrorCode.UserCancelled, DisplayCardErrorCode.UserCancelled.code, DisplayCardErrorCode.UserCancelled.description, traceId)
        }
        StepUpErrorType.EmptyEventType -> {
            // Falls back to the generic SDKError code but keeps the source description, so the
            // specific cause survives only as text.
            VDCError2(DisplayCardErrorCode.SDKError, DisplayCardErrorCode.SDKError.code, this.description, traceId)
        }
        // The third step-up type, with ApiError and OTPVerificationFailed, that collapses into
        // ApiError with its stock description.
        StepUpErrorType.ContactGUIDNotFound -> {
            VDCError2(DisplayCardErrorCode.ApiError, DisplayCardErrorCode.ApiError.code, DisplayCardErrorCode.ApiError.description, traceId)
        }
    }
}

/**
 * Same mapping for VtdError, again exhaustive with no else; it has no OTP or contact branches, and
 * it merges some ErrorCode pairs into one target.
 */
fun VtdError.toEventError(): VDCError2 {
    val traceId = SdkFacade.handler.traceId()
    return when (type) {
        ErrorCode.EmptyEncryptPayload -> {
            VDCError2(DisplayCardErrorCode.EmptyEncryptedPayloadForCardDetails, DisplayCardErrorCode.EmptyEncryptedPayloadForCardDetails.code, DisplayCardErrorCode.EmptyEncryptedPayloadForCardDetails.description, traceId)
        }
        // A timeout is reported to callers exactly as an expired session.
        ErrorCode.SessionExpired, ErrorCode.SDKTimeout -> {
            VDCError2(DisplayCardErrorCode.SessionExpired, DisplayCardErrorCode.SessionExpired.code, DisplayCardErrorCode.SessionExpired.description, traceId)
        }
        ErrorCode.InvalidInfo -> {
            // The VtdError's own errorDescription replaces InvalidInfo's stock text, matching the
            // step-up InvalidCardInfo case.
            VDCError2(DisplayCardErrorCode.InvalidInfo, DisplayCardErrorCode.InvalidInfo.code, this.errorDescription, traceId)
        }
        ErrorCode.PayloadDecryptionFailed -> {
            VDCError2(DisplayCardErrorCode.PayloadDecryptionFailed, DisplayCardErrorCode.PayloadDecryptionFailed.code, DisplayCardErrorCode.PayloadDecryptionFailed.description, traceId)
        }
        ErrorCode.InvalidFeatureCode -> {
            VDCError2(DisplayCardErrorCode.InvalidFeatureCode, DisplayCardErrorCode.InvalidFeatureCode.code, DisplayCardErrorCode.InvalidFeatureCode.description, traceId)
        }
        ErrorCode.InvalidCardId -> {
            VDCError2(DisplayCardErrorCode.InvalidCardId, DisplayCardErrorCode.InvalidCardId.code, DisplayCardErrorCode.InvalidCardId.description, traceId)
        }
        ErrorCode.InvalidNonce -> {
            VDCError2(DisplayCardErrorCode.InvalidNonce, DisplayCardErrorCode.InvalidNonce.code, DisplayCardErrorCode.InvalidNonce.description, traceId)
        }
        ErrorCode.APIError -> {
            VDCError2(DisplayCardErrorCode.ApiError, DisplayCardErrorCode.ApiError.code, DisplayCardErrorCode.ApiError.description, traceId)
        }
        ErrorCode.NetworkFailure -> {
            VDCError2(DisplayCardErrorCode.NetworkFailure, DisplayCardErrorCode.NetworkFailure.code, DisplayCardErrorCode.NetworkFailure.description, traceId)
        }
        ErrorCode.SDKLockout -> {
            VDCError2(DisplayCardErrorCode.SDKLockout, DisplayCardErrorCode.SDKLockout.code, DisplayCardErrorCode.SDKLockout.description, traceId)
        }
        ErrorCode.UserCancelled -> {
            VDCError2(DisplayCardErrorCode.UserCancelled, DisplayCardErrorCode.UserCancelled.code, DisplayCardErrorCode.UserCancelled.description, traceId)
        }
        // Both an empty event type and a generic SDK error become SDKError, carrying the source
        // errorDescription rather than SDKError's stock description.
        ErrorCode.EmptyEventType, ErrorCode.SDKError -> {
            VDCError2(DisplayCardErrorCode.SDKError, DisplayCardErrorCode.SDKError.code, this.errorDescription, traceId)
        }
    }
}
