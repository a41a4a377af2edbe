/*
 * Applies the configured in-app UI font to an AlertDialog's standard message, title,
 * positive-button and negative-button views. Each view is found through the dialog's window and
 * styled only when found, so a dialog with no title or with a single button keeps its other views
 * styled.
 */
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
        // A null window or a view that is not in the layout both give null here, and that view is
        // then skipped.
        val messageTextView = dialog.window?.findViewById<TextView>(android.R.id.message)
        // The title uses the appcompat alertTitle id, while the message and both buttons use
        // platform ids, where button1 is the positive button and button2 the negative one.
        val titleTextView = dialog.window?.findViewById<TextView>(R.id.alertTitle)
        val positiveButton = dialog.window?.findViewById<Button>(android.R.id.button1)
        val negativeButton = dialog.window?.findViewById<Button>(android.R.id.button2)

        if (messageTextView != null) {
            // The font setting is read again for each view, so all four views get whatever the
            // configuration holds at call time.
            with(ViewStyler) { messageTextView.applyTypeface(VisaInAppUIConfig.getFontSetting()) }
        }

        if (titleTextView != null) {
            with(ViewStyler) { titleTextView.applyTypeface(VisaInAppUIConfig.getFontSetting()) }
        }

        if (positiveButton != null) {
            with(ViewStyler) { positiveButton.applyTypeface(VisaInAppUIConfig.getFontSetting()) }
        }

        if (negativeButton != null) {
            with(ViewStyler) { negativeButton.applyTypeface(VisaInAppUIConfig.getFontSetting()) }
        }
    }
}
