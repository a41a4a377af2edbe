/*
 * Shows a non-null GsmEvent as an alert, using the event's own text and message type, then reloads
 * the fragment. A null event is ignored and does not trigger the reload.
 */
package com.pelvinex.android.vmcp.mainmenu.views

import com.pelvinex.android.common.utils.AlertUtils
import com.pelvinex.android.vdca.mainmenu.viewmodel.GsmEvent

internal class MessageHandler(private val fragment: MainMenuFragment) : (GsmEvent?) -> Unit {
    override fun invoke(message: GsmEvent?) {
        showMessage(message)
    }

    private fun showMessage(message: GsmEvent?) {
        if (message != null) {
            AlertUtils.showAlert(
                fragment.activity,
                message.message,
                message.messageType,
                false
            )
            fragment.reload()
        }
    }
}
