/*
 * Translates stop-payment SDK error types into card-on-file error types and picks the alert dialog
 * use case for a card-on-file error. StopPaymentListener chains the two: it calls toVcfErrorType
 * first, then passes the result to toAlertUseCase.
 */
package com.pelvinex.android.vdca.app.lookup

import com.pelvinex.mobileEnablement.cardonfile.model.VCFErrorType
import com.pelvinex.mobileEnablement.visastoppayment.model.VSPErrorType

object ErrorMapper {
    @JvmStatic
    fun toVcfErrorType(type: VSPErrorType): VCFErrorType {
        return when (type) {
            VSPErrorType.ApiError -> VCFErrorType.ApiError
            VSPErrorType.SessionExpired -> VCFErrorType.SessionExpired
            VSPErrorType.InvalidInfo -> VCFErrorType.InvalidInfo
            VSPErrorType.PayloadDecryptionFailed -> VCFErrorType.PayloadDecryptionFailed
            VSPErrorType.InvalidFeatureCode -> VCFErrorType.InvalidFeatureCode
            VSPErrorType.InvalidNonce -> VCFErrorType.InvalidNonce
            VSPErrorType.BadRequest -> VCFErrorType.BadRequest
            VSPErrorType.SDKLockout -> VCFErrorType.SDKLockout
            VSPErrorType.AppNotFound -> VCFErrorType.AppNotFound
            VSPErrorType.NetworkFailure -> VCFErrorType.NetworkFailure
            else -> VCFErrorType.ApiError
        }
    }

    @JvmStatic
    fun toAlertUseCase(
        type: VCFErrorType,
        isDeactivated: Boolean = false,
    ): ErrorDialogBuilder.AlertDialogUseCase {
        // Only NetworkFailure changes the result in either branch. With isDeactivated true it gets
        // NETWORK_FAILURE_WITH_DISMISS, and with false it gets
        // NETWORK_ERROR_WITH_DISMISS_TRY_AGAIN. Every other type gets
        // GENERIC_API_ERROR_WITH_DISMISS.
        return if (isDeactivated) {
            when (type) {
                VCFErrorType.NetworkFailure -> ErrorDialogBuilder.AlertDialogUseCase.NETWORK_FAILURE_WITH_DISMISS
                else -> ErrorDialogBuilder.AlertDialogUseCase.GENERIC_API_ERROR_WITH_DISMISS
            }
        } else {
            when (type) {
                VCFErrorType.SDKLockout, VCFErrorType.SessionExpired, VCFErrorType.InvalidInfo, VCFErrorType.PayloadDecryptionFailed, VCFErrorType.InvalidFeatureCode, VCFErrorType.InvalidCardId, VCFErrorType.InvalidNonce, VCFErrorType.BadRequest -> ErrorDialogBuilder.AlertDialogUseCase.GENERIC_API_ERROR_WITH_DISMISS
                VCFErrorType.NetworkFailure -> ErrorDialogBuilder.AlertDialogUseCase.NETWORK_ERROR_WITH_DISMISS_TRY_AGAIN
                else -> ErrorDialogBuilder.AlertDialogUseCase.GENERIC_API_ERROR_WITH_DISMISS
            }
        }
    }
}
