/*
 * Handles the About Us tap on the login screen. It reports a button-click analytics event, then
 * queues a one-time navigator callback that opens a web view with the about-us URL and its title
 * resource.
 */
package com.pelvinex.loginUi.scenes.login

import com.pelvinex.android.vdca.app.combine.setCallbackOnce
import com.pelvinex.app.vbaagent.R
import com.pelvinex.loginUi.analytics.screen.LoginScreenEvent
import com.pelvinex.loginUi.scenes.destinations.WebViewScreenDestination

internal class AboutUsClickAction(
    private val viewModel: LoginViewModel
) : () -> Unit {
    override fun invoke() {
        viewModel.eventProcessor.processEvent(LoginScreenEvent.ButtonClick.AboutUs)
        // The URL is fetched inside the callback, so it is read when the navigator runs it, not
        // when the tap happens.
        viewModel.navigator.setCallbackOnce { navigator ->
            navigator.navigate(
                WebViewScreenDestination(
                    viewModel.urlsDependency.getAboutUsUrl(),
                    R.string.mep_signin_mep_nav_aboutus
                )
            )
        }
    }
}
