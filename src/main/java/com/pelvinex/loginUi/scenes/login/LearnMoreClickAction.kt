/*
 * Handles the Learn More footer tap. It logs a button-click event, then queues a one-time
 * navigator callback that opens a web view on the learn-more URL, titled with the footer's string
 * resource.
 */
package com.pelvinex.loginUi.scenes.login

import com.pelvinex.android.vdca.app.combine.setCallbackOnce
import com.pelvinex.app.vbaagent.R
import com.pelvinex.loginUi.analytics.screen.LoginScreenEvent
import com.pelvinex.loginUi.scenes.destinations.WebViewScreenDestination

internal class LearnMoreClickAction(
    private val viewModel: LoginViewModel
) : () -> Unit {
    override fun invoke() {
        viewModel.eventProcessor.processEvent(LoginScreenEvent.ButtonClick.LearnMore)
        // The URL lookup is deferred inside the callback, so it reflects the dependency's value
        // when the callback runs.
        viewModel.navigator.setCallbackOnce { navigator ->
            navigator.navigate(
                WebViewScreenDestination(
                    viewModel.urlsDependency.getLearnMoreUrl(),
                    R.string.mep_signin_mep_si_footer_learn_more
                )
            )
        }
    }
}
