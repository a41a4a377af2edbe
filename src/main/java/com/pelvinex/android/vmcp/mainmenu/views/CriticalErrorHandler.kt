/*
 * Shows a received message as a critical alert, then tells the fragment its content is not
 * visible; a null message throws at the !! unwrap.
 */
package com.pelvinex.android.vmcp.mainmenu.views

import com.pelvinex.android.common.utils.AlertUtils

internal class CriticalErrorHandler(private val fragment: MainMenuFragment) : (String?) -> Unit {
    override fun invoke(message: String?) {
        showCriticalError(message)
    }

    private fun showCriticalError(message: String?) {
        // Show the message as a critical alert
        AlertUtils.showAlert(
            fragment.activity, message!!, AlertUtils.MessageType.CRITICAL, false
        )
        fragment.onVisibilityChanged(false)
    }
}
