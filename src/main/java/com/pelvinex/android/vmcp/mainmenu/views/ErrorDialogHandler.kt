/*
 * Turns a VFAError into an error dialog, but only for fraud-API, API and SDK-internal errors;
 * other types are ignored. When the default card has both primary and secondary texts, they are
 * formatted into the message, the primary text is made clickable and the secondary bolded, and the
 * dialog is built, shown and its message view made to handle link taps. Otherwise a fixed
 * no-argument dialog is shown. On show, the positive button is rewired to dismiss the dialog.
 */
package com.pelvinex.android.vmcp.mainmenu.views

import android.content.DialogInterface
import android.graphics.Typeface
import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.StyleSpan
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.pelvinex.android.vmcp.views.DialogFactory
import com.pelvinex.app.vbaagent.R
import com.pelvinex.mobileEnablement.visaFraudAlertsService.models.ErrorType
import com.pelvinex.mobileEnablement.visaFraudAlertsService.models.VFAError

internal class ErrorDialogHandler(private val fragment: MainMenuFragment) : (VFAError) -> Unit {
    override fun invoke(error: VFAError) {
        showErrorDialog(error)
    }

    private fun showErrorDialog(error: VFAError) {
        if (
            error.type === ErrorType.FraudApiError
            || error.type === ErrorType.ApiError
            || error.type === ErrorType.SdkInternalError
        ) {
            val defaultCard = fragment.manager.defaultCard
            if (
                defaultCard.primaryText != null && defaultCard.secondaryText != null
            ) {
                val message = fragment.getString(
                    R.string.in_app_message_viva_alert_dialog_error_message_text
                ).format(defaultCard.primaryText, defaultCard.secondaryText)
                // indexOf finds the first occurrence of each text in the formatted message. For
                // example, with the message "Open Viva, tap Alert me" and the primary text "Viva",
                // the start is 5 and the clickable span covers 5 to 9.
                val vivaStart = message.indexOf(defaultCard.primaryText!!)
                val alertMeStart = message.indexOf(defaultCard.secondaryText!!)
                val spannableString = SpannableString(message)
                spannableString.setSpan(
                    fragment.getClickableSpan(defaultCard.primaryText!!),
                    vivaStart, vivaStart + defaultCard.primaryText!!.length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                spannableString.setSpan(
                    StyleSpan(Typeface.BOLD),
                    alertMeStart, alertMeStart + defaultCard.secondaryText!!.length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                val dialog = DialogFactory.createDialog(
                    DialogFactory.DialogType.VIVA_API_ERROR, fragment.activity
                )
                dialog.setMessage(spannableString)
                // The button is fetched in the show listener because AlertDialog creates its
                // buttons only when shown. getButton can return null, which wireDismissButton
                // checks for.
                dialog.setOnShowListener { di: DialogInterface ->
                    wireDismissButton(dialog, di)
                }
                dialog.show()
                // The lookup follows show() because the dialog's views are created when it is
                // first shown.
                val tv = dialog.findViewById<View>(android.R.id.message) as TextView
                tv.movementMethod = LinkMovementMethod.getInstance() // Lets the clickable span react to taps
            } else {
                // This branch is used when either card text is missing, so no spans are needed.
                DialogFactory.showDialog(
                    fragment.activity,
                    DialogFactory.DialogType.VIVA_API_ERROR_NO_ARGS,
                    ErrorDialogListener()
                )
            }
        }
    }

    companion object {
        private fun wireDismissButton(dialog: AlertDialog, di: DialogInterface) {
            val dismiss = dialog.getButton(DialogInterface.BUTTON_POSITIVE)
            if (dismiss != null) {
                dismiss.setOnClickListener { view: View? ->
                    dismissDialog(dialog, view)
                }
            }
        }

        private fun dismissDialog(dialog: AlertDialog, view: View?) {
            dialog.dismiss()
        }
    }
}
