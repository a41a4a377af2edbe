/*
 * Wires the logout confirmation dialog's buttons once the dialog is shown. The positive button
 * records an abandonment analytics event, logs the user out through the activity, then dismisses
 * the dialog. The negative button only dismisses it.
 */
package com.pelvinex.android.vmcp.activities

import android.content.DialogInterface
import android.view.View
import androidx.appcompat.app.AlertDialog
import com.pelvinex.android.vdca.app.bus.SessionHolder
import com.pelvinex.android.vdca.app.event.AbandonmentEvent
import com.pelvinex.android.vdca.app.analytics2.ScreenEvent2

class LogoutDialogShowListener(
    private val dialog: AlertDialog,
    private val activity: BaseActivity) : DialogInterface.OnShowListener {
    /**
     * AlertDialog has its buttons only after it is shown, so the lookups happen here, and the
     * null-safe calls skip a missing button. These listeners replace the default click handling,
     * so the dialog closes only through the explicit dismiss calls.
     */
    override fun onShow(di: DialogInterface) {
        val posButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE)
        posButton?.setOnClickListener {
            view -> onLogoutClicked(activity, dialog, view)
        }

        val negButton = dialog.getButton(DialogInterface.BUTTON_NEGATIVE)
        negButton?.setOnClickListener { view -> onCancelLogoutClicked(dialog, view) }
    }

    companion object {

        private fun onLogoutClicked(activity: BaseActivity, dialog: AlertDialog, view: View?) {
            // Log the event
            val builder = ScreenEvent2.Builder(screenName = activity.screenName)
                    .build()
            SessionHolder.register(AbandonmentEvent(builder))

            // Logout the user
            activity.logoutUser()

            dialog.dismiss()
        }

        private fun onCancelLogoutClicked(dialog: AlertDialog, view: View?) {
            // Just dismiss the dialog
            dialog.dismiss()
        }
    }
}
