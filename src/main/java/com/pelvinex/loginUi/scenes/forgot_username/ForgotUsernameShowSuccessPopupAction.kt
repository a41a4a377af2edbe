/*
 * Sends a SUCCESS status message to the StatusMessageSink it is given. The message is built from
 * the forgot-username success string resource. It keeps no state, so one shared object serves
 * every call.
 */
package com.pelvinex.loginUi.scenes.forgot_username

import com.pelvinex.android.vdca.app.combine.StatusMessageSink
import com.pelvinex.app.vbaagent.R
import com.pelvinex.mobileEnablement.uiComponents.gsm.component.GlobalStatusMessageType
import com.pelvinex.mobileEnablement.uiUtil.StringValue

object ForgotUsernameShowSuccessPopupAction : (StatusMessageSink) -> Unit {
    override fun invoke(statusSink: StatusMessageSink) {
        statusSink.showStatusMessage(
            message = StringValue(R.string.mep_signin_mep_forgot_username_success_msg),
            type = GlobalStatusMessageType.SUCCESS,
        )
    }
}
