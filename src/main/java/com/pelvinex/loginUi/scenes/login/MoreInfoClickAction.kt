package com.pelvinex.loginUi.scenes.login

import com.pelvinex.loginUi.analytics.screen.LoginScreenEvent

/**
 * Reports the more-info button click to the event processor.
 */
internal class MoreInfoClickAction(private val viewModel: LoginViewModel) : () -> Unit {
    override fun invoke() {
        viewModel.eventProcessor.processEvent(LoginScreenEvent.ButtonClick.MoreInfo)
    }
}
