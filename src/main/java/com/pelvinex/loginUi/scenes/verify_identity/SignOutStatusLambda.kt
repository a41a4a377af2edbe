/*
 * Callback that, given a status message sink, shows the sign-out text resource as a success-type
 * global status message.
 */
package com.pelvinex.loginUi.scenes.verify_identity

import com.pelvinex.android.vdca.app.combine.StatusMessageSink
import com.pelvinex.app.vbaagent.R
import com.pelvinex.mobileEnablement.uiComponents.gsm.component.GlobalStatusMessageType
import com.pelvinex.mobileEnablement.uiUtil.StringValue

/**
 * Shows the sign-out success message.
 */
internal object SignOutStatusLambda: Function1<StatusMessageSink, Unit> {
    /**
     * The expression body returns what showStatusMessage returns, which must be Unit to fit
     * Function1<StatusMessageSink, Unit>.
     */
    override fun invoke(sink: StatusMessageSink) = sink.showStatusMessage(
        message = StringValue(R.string.mep_signin_mep_si_info_signout),
        type = GlobalStatusMessageType.SUCCESS
    )
}
