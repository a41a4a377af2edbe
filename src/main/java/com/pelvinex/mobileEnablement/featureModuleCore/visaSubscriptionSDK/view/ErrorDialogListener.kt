/*
 * Handles an alert error for ManagePaymentActivity: it first passes InfoProvider.Device to the
 * activity's eventProcess, then shows the generic error dialog through the activity's
 * navController.
 */
package com.pelvinex.mobileEnablement.featureModuleCore.visaSubscriptionSDK.view

import com.pelvinex.android.vdca.app.lookup.AlertErrors
import com.pelvinex.android.vdca.app.menu.InfoProvider

internal class ErrorDialogListener(private val activity: ManagePaymentActivity) :
    (AlertErrors.AlertErrorType) -> Unit {
    override fun invoke(error: AlertErrors.AlertErrorType) {
        activity.eventProcess.onResult(InfoProvider.Device)
        activity.createGenericErrorDialog(error, activity.navController)
    }
}
