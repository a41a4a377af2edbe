/*
 * Handles the Contact Us tap. It reports the click to analytics, then queues a one-time navigator
 * callback to the contact screen.
 */
package com.pelvinex.loginUi.scenes.login

import com.pelvinex.android.vdca.app.combine.setCallbackOnce
import com.pelvinex.loginUi.analytics.screen.LoginScreenEvent
import com.pelvinex.loginUi.scenes.destinations.ContactUsScreenDestination

internal class ContactUsClickAction(
    private val viewModel: LoginViewModel
) : () -> Unit {
    override fun invoke() {
        viewModel.eventProcessor.processEvent(LoginScreenEvent.ButtonClick.ContactUs)
        // Navigation waits for a navigator to be available to the callback.
        viewModel.navigator.setCallbackOnce { navigator ->
            navigator.navigate(ContactUsScreenDestination())
        }
    }
}
