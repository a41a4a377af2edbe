/*
 * Shows the success result's errorMessage as a SUCCESS-type global status message when invoked
 * with a sink.
 */
package com.pelvinex.loginUi.scenes.sim.web_view

import com.pelvinex.android.vdca.app.combine.StatusMessageSink
import com.pelvinex.loginUi.usecases.SimWebResult
import com.pelvinex.mobileEnablement.uiComponents.gsm.component.GlobalStatusMessageType
import com.pelvinex.mobileEnablement.uiUtil.asStringValue

class AutoLoginSuccessMessage(
    private val success: SimWebResult.Success
) : (StatusMessageSink) -> Unit {
    /**
     * Each call posts the same message, since the result is fixed at construction.
     */
    override fun invoke(sink: StatusMessageSink) {
        sink.showStatusMessage(
            type = GlobalStatusMessageType.SUCCESS,
            message = success.errorMessage.asStringValue()
        )
    }
}
