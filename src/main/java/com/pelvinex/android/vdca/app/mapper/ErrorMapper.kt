/*
 * Converts SDK VTLError values into PlugError by picking the app ErrorCode that matches each
 * VTLErrorType, while passing the SDK error's code, description and correlation id straight
 * through. toAppError chooses the code, and the private buildError extension builds the PlugError.
 */
package com.pelvinex.android.vdca.app.mapper

import com.pelvinex.android.vdca.app.plug.ErrorCode
import com.pelvinex.android.vdca.app.plug.PlugError
import com.pelvinex.mobileEnablement.tlcmFeature.model.VTLError
import com.pelvinex.mobileEnablement.tlcmFeature.model.VTLErrorType

/**
 * This utility class is used to convert errors from the SDK to the PlugError format
 */
internal object ErrorMapper {

    /**
     * Each type maps to the ErrorCode of the same name; for example, a VTLError of type
     * NetworkFailure becomes a PlugError with ErrorCode.NetworkFailure and the SDK error's other
     * fields.
     */
    fun toAppError(vtlError: VTLError): PlugError {

        // This when has no else branch, so it must cover every VTLErrorType, and a new type
        // without a branch here will not compile.
        return when (vtlError.type) {
            VTLErrorType.EmptyAppId -> vtlError.buildError(ErrorCode.EmptyAppId)
            VTLErrorType.DeviceAuthenticationFailed -> vtlError.buildError(ErrorCode.DeviceAuthenticationFailed)
            VTLErrorType.DeviceRootDetection -> vtlError.buildError(ErrorCode.DeviceRootDetection)
            VTLErrorType.HookDetection -> vtlError.buildError(ErrorCode.HookDetection)
            VTLErrorType.PlayIntegrityCheckFailed -> vtlError.buildError(ErrorCode.PlayIntegrityCheckFailed)
            VTLErrorType.EmptyEncryptedPayload -> vtlError.buildError(ErrorCode.EmptyEncryptedPayload)
            VTLErrorType.InvalidOperationInput -> vtlError.buildError(ErrorCode.InvalidOperationInput)
            VTLErrorType.FeatureNotSupported -> vtlError.buildError(ErrorCode.FeatureNotSupported)
            VTLErrorType.NetworkFailure -> vtlError.buildError(ErrorCode.NetworkFailure)
            VTLErrorType.SessionExpired -> vtlError.buildError(ErrorCode.SessionExpired)
            VTLErrorType.ApiError -> vtlError.buildError(ErrorCode.ApiError)
            VTLErrorType.InvalidNonce -> vtlError.buildError(ErrorCode.InvalidNonce)
            VTLErrorType.SDKLockout -> vtlError.buildError(ErrorCode.SDKLockout)
            VTLErrorType.TokenNotFound -> vtlError.buildError(ErrorCode.TokenNotFound)
            VTLErrorType.InvalidRequest -> vtlError.buildError(ErrorCode.InvalidRequest)
            VTLErrorType.TokenStatusExists -> vtlError.buildError(ErrorCode.TokenStatusExists)
            VTLErrorType.InvalidCardId -> vtlError.buildError(ErrorCode.InvalidCardId)
            VTLErrorType.PayloadDecryptionFailed -> vtlError.buildError(ErrorCode.PayloadDecryptionFailed)
        }
    }

    /**
     * Arguments follow the PlugError constructor order: SDK code, description, mapped ErrorCode,
     * then correlationId, all but errorCode read from the receiver.
     */
    private fun VTLError.buildError(errorCode: ErrorCode) =
        PlugError(code, description, errorCode, correlationId)
}
