/*
 * Wraps showing a success status message as a function of a StatusMessageSink, with the text built
 * by the owning view model from the stored string.
 */
package com.pelvinex.android.vdca.app.changeemail

import com.pelvinex.mobileEnablement.uiUtil.StringValue
import com.pelvinex.android.vdca.app.combine.StatusMessageSink
import com.pelvinex.mobileEnablement.uiComponents.gsm.component.GlobalStatusMessageType

internal class SuccessMessage(
    private val owner: ChangeEmailViewModel,
    private val message: String
) : (StatusMessageSink) -> Unit {

    override fun invoke(uiContext: StatusMessageSink) = postSuccessMessage(uiContext)

    private fun postSuccessMessage(uiContext: StatusMessageSink) {
        // buildSendCodeMessage runs on each invoke, not at construction.
        uiContext.showStatusMessage(
            message = owner.buildSendCodeMessage(message),
            type = GlobalStatusMessageType.SUCCESS
        )
    }
}
