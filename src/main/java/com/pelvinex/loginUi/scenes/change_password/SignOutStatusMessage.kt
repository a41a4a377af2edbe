/*
 * Shows a success status message reporting sign-out, as a callable object applied to the status
 * message sink it receives.
 */
package com.pelvinex.loginUi.scenes.change_password

import com.pelvinex.android.vdca.app.combine.StatusMessageSink
import com.pelvinex.app.vbaagent.R
import com.pelvinex.mobileEnablement.uiComponents.gsm.component.GlobalStatusMessageType
import com.pelvinex.mobileEnablement.uiUtil.StringValue

/**
 * Being stateless, one shared instance serves every caller.
 */
internal object SignOutStatusMessage : (StatusMessageSink) -> Unit {
    override fun invoke(popUp: StatusMessageSink) {
        popUp.showStatusMessage(
            message = StringValue(R.string.mep_signin_mep_si_info_signout),
            type = GlobalStatusMessageType.SUCCESS,
        )
    }
}
