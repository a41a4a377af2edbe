/*
 * Supplies a callback that shows the view model's verify-failed message on a given status message
 * sink as an error-type status message.
 */
package com.pelvinex.android.vdca.app.enrollotp

import com.pelvinex.android.vdca.app.combine.StatusMessageSink
import com.pelvinex.mobileEnablement.uiComponents.gsm.component.GlobalStatusMessageType
import kotlin.jvm.internal.Lambda

/**
 * Emits an error status message on the given status message sink
 */
internal class ErrorStatusSender(private val outer: EnterOtpViewModel) : Lambda<Unit>(1), (StatusMessageSink) -> Unit {
    override fun invoke(sink: StatusMessageSink) {
        // Reads the text from the view model at each call, not at construction.
        sink.showStatusMessage(
            message = outer.getVerifyFailedMessage(),
            type = GlobalStatusMessageType.ERROR
        )
    }
}
