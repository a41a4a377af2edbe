/*
 * Wraps one action that shows a fixed technical-error status message as a function of a
 * StatusMessageSink, so a caller can build it once and run it later.
 */
package com.pelvinex.android.vdca.app.changeemail

import com.pelvinex.mobileEnablement.uiUtil.StringValue
import com.pelvinex.android.vdca.app.combine.StatusMessageSink
import com.pelvinex.app.vbaagent.R
import com.pelvinex.mobileEnablement.uiComponents.gsm.component.GlobalStatusMessageType

internal class ErrorMessage2(
    private val owner: ChangeEmailViewModel
) : (StatusMessageSink) -> Unit {

    override fun invoke(uiContext: StatusMessageSink) = postErrorMessage(uiContext)

    private fun postErrorMessage(uiContext: StatusMessageSink) {
        // The text comes from a string resource, never from the thrown error.
        uiContext.showStatusMessage(
            message = StringValue(R.string.mcoe_technical_error_message),
            type = GlobalStatusMessageType.ERROR
        )
    }
}
