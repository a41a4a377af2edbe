/*
 * Wraps showing a fixed network-unavailable error as a function of a StatusMessageSink, so the
 * action can be built once and run against whatever sink is supplied.
 */
package com.pelvinex.android.vdca.app.changeemail

import com.pelvinex.mobileEnablement.uiUtil.StringValue
import com.pelvinex.android.vdca.app.combine.StatusMessageSink
import com.pelvinex.app.vbaagent.R
import com.pelvinex.mobileEnablement.uiComponents.gsm.component.GlobalStatusMessageType

internal class NetworkErrorMessage(
    private val owner: ChangeEmailViewModel
) : (StatusMessageSink) -> Unit {

    override fun invoke(uiContext: StatusMessageSink) = postNetworkError(uiContext)

    private fun postNetworkError(uiContext: StatusMessageSink) {
        // The text comes from a resource string, so it does not depend on any caught exception.
        uiContext.showStatusMessage(
            message = StringValue(R.string.mcoe_error_network_unavailable_try_again),
            type = GlobalStatusMessageType.ERROR,
        )
    }
}
