/*
 * Shows a fixed SUCCESS-type status message for an activated card, carrying no per-call data.
 */
package com.pelvinex.loginUi.scenes.sim.web_view

import com.pelvinex.android.vdca.app.combine.StatusMessageSink
import com.pelvinex.app.vbaagent.R
import com.pelvinex.mobileEnablement.uiComponents.gsm.component.GlobalStatusMessageType
import com.pelvinex.mobileEnablement.uiUtil.StringValue

object CardActivatedMessage : (StatusMessageSink) -> Unit {
    override fun invoke(sink: StatusMessageSink) {
        // The text is a string resource wrapped in StringValue, so every invocation shows
        // identical content.
        sink.showStatusMessage(
            type = GlobalStatusMessageType.SUCCESS,
            message = StringValue(R.string.mep_signin_sim_success_your_card_activated)
        )
    }
}
