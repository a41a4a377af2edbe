/*
 * Handles the enroll button by logging the click and, only when the coordinator supplies an
 * activation path, passing the navigator and a navigate-to-that-path callback to setCallbackOnce;
 * a null path leaves just the event.
 */
package com.pelvinex.loginUi.scenes.login

import com.pelvinex.android.vdca.app.combine.setCallbackOnce
import com.pelvinex.loginUi.analytics.screen.LoginScreenEvent

internal class EnrollClickAction(private val model: LoginViewModel) : () -> Unit {
    override fun invoke() {
        model.eventProcessor.processEvent(LoginScreenEvent.ButtonClick.Enroll)
        model.loginCoordinator.activateCard?.let { path ->
            setCallbackOnce(model.navigator, NavigateWithActivationDirection(path))
        }
    }
}
