/*
 * Picks which AlertDialogUseCase to show for an OID ErrorType, and the dismissOnly flag decides
 * whether a network failure gets a dismiss-only dialog or one that also offers a retry.
 * NetworkFailure is the only error that gets its own use case in either mode. Every other error,
 * listed or not, falls back to the generic API error dialog with dismiss.
 */
package com.pelvinex.mobileEnablement.featureModuleCore.visaFraudAlertsFeatureUI.utils

import com.pelvinex.mobileEnablement.displayCardWeb.feature.headless.xmlheadless.util.AlertDialogBuilder

import com.pelvinex.android.vdca.app.oid.ErrorType

fun getOIDAlertDialogFromErrorType(
    errorType: ErrorType,
    dismissOnly: Boolean = false
): AlertDialogBuilder.AlertDialogUseCase {
    // When dismissOnly is true, NetworkFailure maps to NETWORK_FAILURE_WITH_DISMISS and every
    // other type maps to the generic dismiss case.
    if (dismissOnly) {
        when (errorType) {
            ErrorType.NetworkFailure,
            -> return AlertDialogBuilder.AlertDialogUseCase.NETWORK_FAILURE_WITH_DISMISS

            else -> return AlertDialogBuilder.AlertDialogUseCase.GENERIC_API_ERROR_WITH_DISMISS
        }
    } else {
        when (errorType) {
            ErrorType.NetworkFailure,
            -> return AlertDialogBuilder.AlertDialogUseCase.NETWORK_ERROR_WITH_DISMISS_TRY_AGAIN

            // These listed errors return the same use case as the else branch, so giving one its
            // own dialog means moving it out of this group.
            ErrorType.SessionExpired,
            ErrorType.InvalidInfo,
            ErrorType.PayloadDecryptionFailed,
            ErrorType.InvalidFeatureCode,
            ErrorType.InvalidCardId,
            ErrorType.InvalidNonce,
            ErrorType.BadRequest,
            ErrorType.AppNotFound,
            ErrorType.SDKLockout,
            -> return AlertDialogBuilder.AlertDialogUseCase.GENERIC_API_ERROR_WITH_DISMISS

            else -> return AlertDialogBuilder.AlertDialogUseCase.GENERIC_API_ERROR_WITH_DISMISS
        }
    }
}
