/*
 * Sends a success-type status message confirming the password reset to whichever StatusMessageSink
 * it is invoked with; as a stateless object, one instance serves every caller.
 */
package com.pelvinex.loginUi.scenes.reset_password

import com.pelvinex.android.vdca.app.combine.StatusMessageSink as StatusMessageSink
import com.pelvinex.app.vbaagent.R
import com.pelvinex.mobileEnablement.uiComponents.gsm.component.GlobalStatusMessageType
import com.pelvinex.mobileEnablement.uiUtil.StringValue

internal object ResetSuccessMessage : (StatusMessageSink) -> Unit {
    override operator fun invoke(messageHost: StatusMessageSink) {
        messageHost.showStatusMessage(
            message = StringValue(R.string.mep_signin_mep_forgot_pass_reset_success_gsm),
            type = GlobalStatusMessageType.SUCCESS
        )
    }
}
