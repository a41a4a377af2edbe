/*
 * Wraps a fixed message in a callable that, when given a StatusMessageSink, shows that message
 * there as an error-type global status message.
 */
package com.pelvinex.android.vdca.app.carddetails3

import com.pelvinex.android.vdca.app.combine.StatusMessageSink
import com.pelvinex.mobileEnablement.uiComponents.gsm.component.GlobalStatusMessageType
import com.pelvinex.mobileEnablement.uiUtil.StringValue

/**
 * Internal lambda to report an error message.
 */
internal class ErrorMessageLambda(private val message: String) : (StatusMessageSink) -> Unit {
    override fun invoke(statusMessageSink: StatusMessageSink) {
        // The text is passed as a literal StringValue, and nothing is shown until invoke runs.
        statusMessageSink.showStatusMessage(
            message = StringValue(message),
            type = GlobalStatusMessageType.ERROR
        )
    }
}
