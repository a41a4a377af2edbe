package com.pelvinex.android.vdca.app.address

import android.content.Context
import com.pelvinex.android.vdca.app.framework.NotificationLauncher
import com.pelvinex.app.vbaagent.R

/** Tells the user that the issuer changed the status of one of the device's payment tokens (UpdateTokenStatusService). */
object TokenStatusNotifier {

    @JvmStatic
    fun notifyStatusChanged(context: Context, digitalCardId: String, tokenStatus: String?) {
        NotificationLauncher.showNotification(
            context,
            digitalCardId.hashCode(),
            context.getString(R.string.token_status_notification_message, tokenStatus ?: ""),
            context.getString(R.string.token_status_notification_title)
        )
    }
}
