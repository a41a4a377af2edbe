/*
 * Shows a success status message after a code is resent. It picks the text from the concrete type
 * of the view model's arguments and passes it to the sink.
 */
package com.pelvinex.loginUi.scenes.otp

import com.pelvinex.android.vdca.app.combine.StatusMessageSink
import com.pelvinex.app.vbaagent.R
import com.pelvinex.mobileEnablement.uiComponents.gsm.component.GlobalStatusMessageType
import com.pelvinex.mobileEnablement.uiUtil.StringValue
import kotlin.jvm.internal.Lambda

internal class ResendOtpStatusLambda(
    private val viewModel: LoginOtpViewModel
) : (StatusMessageSink) -> Unit {
    public override fun invoke(sink: StatusMessageSink) {
        val companion = StringValue.Companion
        val args = viewModel.args
        // As an expression without else, this when must cover every subtype of the args type, so a
        // new argument subclass needs its own case here. Both login variants share one message.
        val messageRes =
            when (args) {
                is ForgotPasswordOtpArgs -> R.string.mep_signin_mep_forgot_pass_send_another_gsm
                is LoginOtpArgs -> R.string.mep_signin_otp_code_sent
                is LoginTwoFactorArgs -> R.string.mep_signin_otp_code_sent
            }

        sink.showStatusMessage(
            message = companion.invoke(messageRes),
            type = GlobalStatusMessageType.SUCCESS
        )
    }
}
