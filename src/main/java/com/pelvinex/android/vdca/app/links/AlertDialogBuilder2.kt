package com.pelvinex.android.vdca.app.links

import android.app.Activity
import android.content.DialogInterface
import android.text.method.LinkMovementMethod
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import com.pelvinex.app.vbaagent.R

/**
 * Builds the alert dialogs of the step-up screens from an [AlertContent]: its title, its message (or the message
 * given by the caller) and its buttons. The consent texts of [AlertContent.SMS_TNC_CONSENT] are links in the message;
 * tapping one shows the text of the matching [ConsentExtra].
 */
class AlertDialogBuilder2 {

    /** Text that a link tag of a consent message stands for. */
    data class ConsentExtra(val title: String, val body: String) {
        fun tag(): String = title

        fun target(): String = body
    }

    enum class AlertContent(
        @StringRes val messageRes: Int,
        @StringRes val positiveRes: Int,
        @StringRes val negativeRes: Int?,
        val hasLinks: Boolean = false,
    ) {
        DEFAULT_SMS_CONSENT(R.string.technical_error_message, R.string.common_bt_i_agree, R.string.common_bt_cancel),
        SMS_TNC_CONSENT(R.string.technical_error_message, R.string.common_bt_i_agree, R.string.common_bt_cancel, true),
        EMPTY_CONTACT_METHODS_ERROR(R.string.technical_error_message, R.string.mep_common_bt_ok, null),
        GENERIC_API_ERROR_WITH_DISMISS(R.string.technical_error_message, R.string.vsu_bt_dismiss, null),
        GENERIC_API_ERROR_WITH_OK(R.string.technical_error_message, R.string.mep_common_bt_ok, null),
        NETWORK_ERROR_WITH_OK(R.string.error_network_unavailable_try_again, R.string.mep_common_bt_ok, null),
        NETWORK_FAILURE_WITH_DISMISS(R.string.error_network_unavailable_try_again, R.string.vsu_bt_dismiss, null),
        OTP_VERIFICATION_FAILED(R.string.vsu_otp_verification_failed, R.string.mep_common_bt_ok, null),
        WEB_VIEW_SSL_ERROR(R.string.technical_error_message, R.string.mep_common_bt_ok, null);

        /** Consent texts linked from the message; filled by the caller before the dialog is built. */
        var extraList: MutableList<ConsentExtra> = ArrayList()
    }

    /**
     * Builds (does not show) the dialog for [content]. [message] replaces the content's own message when given;
     * a button without a listener just closes the dialog.
     */
    fun create(
        content: AlertContent,
        activity: Activity,
        message: String?,
        positive: DialogInterface.OnClickListener?,
        negative: DialogInterface.OnClickListener?,
    ): AlertDialog {
        val text = message ?: activity.getString(content.messageRes)
        val builder = AlertDialog.Builder(activity)
            .setCancelable(false)
            .setPositiveButton(content.positiveRes, positive)
        content.negativeRes?.let { builder.setNegativeButton(it, negative) }
        if (content.hasLinks) {
            val view = TextView(activity)
            HtmlLinkHelper.setLinkText(view, text, LinkClickListener(content, this, activity))
            view.movementMethod = LinkMovementMethod.getInstance()
            builder.setView(view)
        } else {
            builder.setMessage(text)
        }
        return builder.create()
    }

    /** Shows the consent text [target] of the tapped link [content] over the current dialog. */
    fun openLink(activity: Activity, content: String, target: String, tag: String) {
        if (activity.isFinishing) return
        AlertDialog.Builder(activity)
            .setTitle(content.ifEmpty { tag })
            .setMessage(target)
            .setPositiveButton(R.string.mep_common_bt_ok, null)
            .show()
    }

    companion object {
        /** Calls [create] on the builder in `args[0]` with the remaining five arguments; the numbers are keys. */
        @JvmStatic
        fun invokeDispatch(args: Array<Any?>, key: Int, salt: Int, hash: Int): Any =
            (args[0] as AlertDialogBuilder2).create(
                args[1] as AlertContent,
                args[2] as Activity,
                args[3] as String?,
                args[4] as DialogInterface.OnClickListener?,
                args[5] as DialogInterface.OnClickListener?,
            )
    }
}
