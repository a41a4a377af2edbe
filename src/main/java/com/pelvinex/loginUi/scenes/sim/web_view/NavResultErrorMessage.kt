/*
 * Shows an ERROR-type status message built from an error result's message.
 */
package com.pelvinex.loginUi.scenes.sim.web_view

import com.pelvinex.android.vdca.app.combine.StatusMessageSink
import com.pelvinex.mobileEnablement.uiUtil.StringValue
import com.pelvinex.loginUi.usecases.SimWebResult
import com.pelvinex.mobileEnablement.uiComponents.gsm.component.GlobalStatusMessageType

class NavResultErrorMessage(
    private val result: SimWebResult
) : (StatusMessageSink) -> Unit {
    override fun invoke(sink: StatusMessageSink) {
        // Callers must pass a SimWebResult.Error; any other subtype makes this cast throw
        // ClassCastException when the sink is invoked.
        sink.showStatusMessage(
            type = GlobalStatusMessageType.ERROR,
            message = StringValue((result as SimWebResult.Error).message)
        )
    }
}
