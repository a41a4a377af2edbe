/*
 * Lets an error stream drive the UI: each AlertErrorType first reports an InfoProvider.Device
 * result to the activity's analytics callback, then asks the activity to show its error dialog
 * with the captured NavController.
 */
package com.pelvinex.mobileEnablement.featureModuleCore.visaSubscriptionSDK.view

import androidx.navigation.NavHostController
import com.pelvinex.android.vdca.app.lookup.AlertErrors
import com.pelvinex.android.vdca.app.menu.InfoProvider

internal class ErrorEventHandler(activity: VCFBaseSpinnerActivity, controller: NavHostController) : (AlertErrors.AlertErrorType) -> Unit {
    private val activity = activity
    private val controller = controller

    override fun invoke(error: AlertErrors.AlertErrorType) {
        activity.eventProcess.onResult(InfoProvider.Device)
        activity.createGenericErrorDialog(error, controller)
    }

}
