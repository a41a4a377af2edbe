/*
 * Implements Popup by resolving the hosting ComponentActivity once, at construction, and
 * forwarding each message to GlobalStatusMessageManager.
 */
package com.pelvinex.mobileEnablement.uiComponents.gsm.component

import android.content.Context
import androidx.activity.ComponentActivity
import com.pelvinex.mobileEnablement.uiUtil.StringValue
import com.pelvinex.mobileEnablement.uiUtil.get

class PopupImpl(val context: Context) : Popup {
    val activity: ComponentActivity? = context.getActivity()
    override fun showPopup(message: StringValue, type: GlobalStatusMessageType, duration: Long) {
        // With no ComponentActivity behind the context, the popup is silently dropped.
        activity?.let {
            // The StringValue is turned into text using the stored context before it is passed on.
            GlobalStatusMessageManager.displayGSMMessage(
                activity = it,
                type = type,
                message = message.get(context),
                duration = duration,
            )
        }
    }
}
