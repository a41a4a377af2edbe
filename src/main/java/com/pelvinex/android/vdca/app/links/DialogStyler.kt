package com.pelvinex.android.vdca.app.links

import android.widget.Button
import android.widget.TextView
import androidx.appcompat.R
import androidx.appcompat.app.AlertDialog
import com.pelvinex.mobileEnablement.inAppUICore.VisaInAppUIConfig
import com.pelvinex.mobileEnablement.inAppUICore.ViewStyler

object DialogStyler {
    @JvmStatic
    fun styleDialogTexts(dialog: AlertDialog) {
        val messageTextView = dialog.window?.findViewById<TextView>(android.R.id.message)
        val titleTextView = dialog.window?.findViewById<TextView>(R.id.alertTitle)
        val positiveButton = dialog.window?.findViewById<Button>(android.R.id.button1)
        val negativeButton = dialog.window?.findViewById<Button>(android.R.id.button2)

        if (messageTextView != null) {
            ViewStyler.applyTypeface(
                messageTextView,
                VisaInAppUIConfig.getFontSetting()
            )
        }

        if (titleTextView != null) {
            ViewStyler.applyTypeface(
                titleTextView,
                VisaInAppUIConfig.getFontSetting()
            )
        }

        if (positiveButton != null) {
            ViewStyler.applyTypeface(
                positiveButton,
                VisaInAppUIConfig.getFontSetting()
            )
        }

        if (negativeButton != null) {
            ViewStyler.applyTypeface(
                negativeButton,
                VisaInAppUIConfig.getFontSetting()
            )
        }
    }
}
