package com.pelvinex.mobileEnablement.featureModuleCore.visaSubscriptionSDK.view

import com.pelvinex.android.vdca.app.lookup.AlertErrors
import com.pelvinex.android.vdca.app.menu.InfoProvider

internal class ErrorDialogListener(private val activity: ManagePaymentActivity) :
    (AlertErrors.AlertError) -> Unit {
    override fun invoke(error: AlertErrors.AlertError) {
        activity.eventProcess.process(InfoProvider.Device)
        activity.createGenericErrorDialog(error, activity.navController)
    }
}
