/*
 * Converts display-card error codes and sync errors into alert dialog use cases, so screens pick
 * an error dialog without inspecting codes themselves. Network failures get a network-specific
 * alert, and every other code falls back to a generic API error alert. The JvmName annotation
 * makes Java callers reach these top-level functions as static methods of AlertErrorMapper.
 */
@file:JvmName("AlertErrorMapper")

package com.pelvinex.android.vdca.app.feature2

import com.pelvinex.mobileEnablement.displayCardWeb.feature.headless.xmlheadless.util.AlertDialogBuilder.AlertDialogUseCase
import com.pelvinex.android.vdca.app.sync.ErrorCode
import com.pelvinex.android.vdca.app.sync.VtdError
import com.pelvinex.mobileEnablement.displayCardService.model.DisplayCardErrorCode

/**
 * Maps DisplayCardErrorCode to AlertDialogUseCase for display errors.
 */
fun toAlertDialogUseCase(errorCode: DisplayCardErrorCode, withDismiss: Boolean = false): AlertDialogUseCase {
    // When withDismiss is true, only dismiss-only variants are returned, so SessionExpired, for
    // example, maps to GENERIC_API_ERROR_WITH_DISMISS.
    return if (withDismiss) {
        when(errorCode) {
            DisplayCardErrorCode.NetworkFailure -> AlertDialogUseCase.NETWORK_FAILURE_WITH_DISMISS
            else -> AlertDialogUseCase.GENERIC_API_ERROR_WITH_DISMISS
        }
    } else {
        when (errorCode) {
            DisplayCardErrorCode.NetworkFailure -> AlertDialogUseCase.NETWORK_ERROR_WITH_DISMISS_TRY_AGAIN

            // These listed codes get a dismiss-only generic alert even without withDismiss, while
            // any other non-network code falls to the try-again variant.
            DisplayCardErrorCode.InvalidCardRequest,
            DisplayCardErrorCode.SessionExpired,
            DisplayCardErrorCode.InvalidInfo,
            DisplayCardErrorCode.PayloadDecryptionFailed,
            DisplayCardErrorCode.InvalidFeatureCode,
            DisplayCardErrorCode.InvalidCardId,
            DisplayCardErrorCode.InvalidNonce,
            DisplayCardErrorCode.SDKLockout,
            -> AlertDialogUseCase.GENERIC_API_ERROR_WITH_DISMISS

            else -> AlertDialogUseCase.GENERIC_API_ERROR_WITH_DISMISS_TRY_AGAIN
        }
    }
}

/**
 * Only error.type is inspected, so any other detail carried by the VtdError does not affect which
 * alert is shown.
 */
fun toAlertDialogUseCaseFromResult(error: VtdError): AlertDialogUseCase {
    return when (error.type) {
        ErrorCode.NetworkFailure -> AlertDialogUseCase.NETWORK_FAILURE_WITH_DISMISS
        else -> AlertDialogUseCase.GENERIC_API_ERROR_WITH_DISMISS
    }
}
