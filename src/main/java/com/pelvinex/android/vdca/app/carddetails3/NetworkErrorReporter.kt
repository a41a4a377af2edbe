/*
 * Reports an unavailable network by sending one error-type status message, built from a string
 * resource, to the StatusMessageSink the caller supplies.
 */
package com.pelvinex.android.vdca.app.carddetails3

import com.pelvinex.android.vdca.app.combine.StatusMessageSink
import com.pelvinex.app.vbaagent.R
import com.pelvinex.mobileEnablement.uiComponents.gsm.component.GlobalStatusMessageType
import com.pelvinex.mobileEnablement.uiUtil.StringValue

/**
 * Shows the "network unavailable" error as a status message.
 */
internal object NetworkErrorReporter {
    /**
     * The object holds no state, so each call sends one more message to the given sink.
     */
    fun showNetworkError(statusMessageSink: StatusMessageSink) {
        // The text is passed as a resource id wrapped in StringValue, so no Context is needed
        // here.
        statusMessageSink.showStatusMessage(
            message = StringValue(R.string.mep_error_network_unavailable_try_again),
            type = GlobalStatusMessageType.ERROR
        )
    }
}
