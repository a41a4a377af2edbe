/*
 * Shows the view model's send-code success message on whichever status message sink it is given,
 * using the SUCCESS message type.
 */
package com.pelvinex.android.vdca.app.enrollotp

import com.pelvinex.android.vdca.app.combine.StatusMessageSink
import com.pelvinex.mobileEnablement.uiComponents.gsm.component.GlobalStatusMessageType

internal class SuccessStatusHandler(private val _this: EnterOtpViewModel) : (StatusMessageSink) -> Unit {
    override fun invoke(it: StatusMessageSink) {
        _this.reportSuccess(it)
    }

    private fun EnterOtpViewModel.reportSuccess(statusMessageSink: StatusMessageSink) {
        // The message is built anew on every invocation rather than once when the handler is
        // constructed.
        return statusMessageSink.showStatusMessage(message = buildSendCodeSuccessMessage(), type = GlobalStatusMessageType.SUCCESS)
    }
}
