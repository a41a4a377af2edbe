package com.pelvinex.android.vdca.app.statusmessage

import android.app.Activity
import com.pelvinex.android.vdca.app.callback.Callback
import com.pelvinex.mobileEnablement.uiComponents.gsm.component.GlobalStatusMessageManager
import com.pelvinex.mobileEnablement.uiComponents.gsm.component.GlobalStatusMessageType

/**
 * Holds action outcomes as global status messages until a window has focus to show them; show() hands every pending
 * message to GlobalStatusMessageManager on the given activity, oldest first.
 */
object GlobalStatusMessages {

    data class StatusMessage(val message: String, val type: Callback.Outcome, val shown: Boolean)

    private val pending = ArrayDeque<StatusMessage>()

    fun enqueue(statusMessage: StatusMessage) {
        synchronized(pending) { pending.addLast(statusMessage) }
    }

    fun show(activity: Activity) {
        while (true) {
            val next = synchronized(pending) { pending.removeFirstOrNull() } ?: return
            if (!next.shown) {
                GlobalStatusMessageManager.displayGSMMessage(
                    activity,
                    if (next.type == Callback.Outcome.SUCCESS) GlobalStatusMessageType.SUCCESS else GlobalStatusMessageType.ERROR,
                    next.message
                )
            }
        }
    }
}
