/*
 * Chooses which AlertDialogUseCase to show for a headless error, from either a VDCErrorType or a
 * VTDError. The VDC overload returns a TRY_AGAIN variant only when withDismiss is false and the
 * type is not in its dismiss-only list. The VTD overload returns only the two WITH_DISMISS cases.
 */
package com.pelvinex.mobileEnablement.displayCardWeb.feature.headless.xmlheadless.util

import com.pelvinex.mobileEnablement.displayCardWeb.feature.headless.VDCErrorType
import com.pelvinex.mobileEnablement.displayCardWeb.feature.headless.VTDError
import com.pelvinex.mobileEnablement.displayCardWeb.feature.headless.VTDErrorType

/**
 * Maps a [VDCErrorType] to the dialog use case to show; with [withDismiss] only dismiss-only dialogs are chosen.
 */
internal fun getAlertDialogFromErrorType(type: VDCErrorType, withDismiss: Boolean = false): AlertDialogBuilder.AlertDialogUseCase {
	// With withDismiss true, no TRY_AGAIN case is returned. For example, SessionExpired gives
	// GENERIC_API_ERROR_WITH_DISMISS.
	if (withDismiss) {
		return when (type) {
			VDCErrorType.NetworkFailure -> AlertDialogBuilder.AlertDialogUseCase.NETWORK_FAILURE_WITH_DISMISS
			else -> AlertDialogBuilder.AlertDialogUseCase.GENERIC_API_ERROR_WITH_DISMISS
		}
	}
	return when (type) {
		VDCErrorType.NetworkFailure -> AlertDialogBuilder.AlertDialogUseCase.NETWORK_ERROR_WITH_DISMISS_TRY_AGAIN
		// These types get a dismiss-only dialog even without withDismiss. Any type not matched
		// here or above falls to the generic TRY_AGAIN case.
		VDCErrorType.InvalidCardRequest,
		VDCErrorType.SessionExpired,
		VDCErrorType.InvalidInfo,
		VDCErrorType.PayloadDecryptionFailed,
		VDCErrorType.InvalidFeatureCode,
		VDCErrorType.InvalidCardId,
		VDCErrorType.InvalidNonce,
		VDCErrorType.SDKLockout -> AlertDialogBuilder.AlertDialogUseCase.GENERIC_API_ERROR_WITH_DISMISS
		else -> AlertDialogBuilder.AlertDialogUseCase.GENERIC_API_ERROR_WITH_DISMISS_TRY_AGAIN
	}
}

internal fun getAlertDialogFromErrorType(error: VTDError): AlertDialogBuilder.AlertDialogUseCase {
	// Only error.type decides the result.
	return when (error.type) {
		VTDErrorType.NetworkFailure -> AlertDialogBuilder.AlertDialogUseCase.NETWORK_FAILURE_WITH_DISMISS
		else -> AlertDialogBuilder.AlertDialogUseCase.GENERIC_API_ERROR_WITH_DISMISS
	}
}
