package com.pelvinex.android.vdca.app.combine

import com.pelvinex.mobileEnablement.uiComponents.gsm.component.GlobalStatusMessageType
import com.pelvinex.mobileEnablement.uiUtil.StringValue

/**
 * Shows a global status message (a banner with an optional title) on the current screen.
 */
interface StatusMessageSink {
    /** [durationMS] -1 keeps the banner's own duration. */
    fun showStatusMessage(
        title: StringValue? = null,
        message: StringValue,
        type: GlobalStatusMessageType,
        durationMS: Long = -1L,
    )
}
