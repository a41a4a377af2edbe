/*
 * Shows status messages through the global status message manager, using the activity looked up
 * from the given context.
 */
package com.pelvinex.android.vdca.app.quicksettings

import android.content.Context

import androidx.activity.ComponentActivity

import com.pelvinex.android.vdca.app.combine.StatusMessageSink
import com.pelvinex.android.vdca.app.combine.findActivity
import com.pelvinex.mobileEnablement.uiComponents.gsm.component.GlobalStatusMessageManager
import com.pelvinex.mobileEnablement.uiComponents.gsm.component.GlobalStatusMessageType
import com.pelvinex.mobileEnablement.uiUtil.StringValue
import com.pelvinex.mobileEnablement.uiUtil.get

class GlobalStatusMessenger(private val context: Context) : StatusMessageSink {
    /**
     * Looked up once at construction; if the lookup gives null, every message is dropped without
     * error.
     */
    private val activity: ComponentActivity? = findActivity(context)
    override fun showStatusMessage(
        title: StringValue?,
        body: StringValue,
        type: GlobalStatusMessageType,
        durationMS: Long
    ) {
        activity?.let {
            // Strings are resolved with the stored context rather than the activity, and a null
            // title stays null.
            val titleStr = title?.get(context)
            val bodyStr = body.get(context)
            GlobalStatusMessageManager.displayGSMMessage(
                it,
                type,
                bodyStr,
                titleStr
            )
        }
    }
}
