/*
 * Posts a successful sim web result's errorMessage to a status sink, choosing the message type
 * from the result's operation type.
 */
package com.pelvinex.loginUi.scenes.sim.web_view

import com.pelvinex.android.vdca.app.combine.StatusMessageSink
import com.pelvinex.loginUi.SimWebViewOperationType
import com.pelvinex.loginUi.usecases.SimWebResult
import com.pelvinex.mobileEnablement.uiComponents.gsm.component.GlobalStatusMessageType
import com.pelvinex.mobileEnablement.uiUtil.asStringValue

/**
 * `GlobalStatusMessageType.SUCCESS` vs `ERROR` is selected on operation type.
 */
class SimSuccessMessage(
    private val success: SimWebResult.Success
) : (StatusMessageSink) -> Unit {
    override fun invoke(sink: StatusMessageSink) {
        // Only ForgotUsername yields SUCCESS; every other operation type, including any added
        // later, falls to ERROR with the same text.
        sink.showStatusMessage(
            type = if (success.simWebViewOperationType == SimWebViewOperationType.ForgotUsername) {
                GlobalStatusMessageType.SUCCESS
            } else {
                GlobalStatusMessageType.ERROR
            },
            message = success.errorMessage.asStringValue()
        )
    }
}
