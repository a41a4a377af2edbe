/*
 * Handles the sign-up button by logging the click and, only when the coordinator offers a register
 * path, passing the navigator and a navigate-to-that-path callback to setCallbackOnce.
 */
package com.pelvinex.loginUi.scenes.login

import com.pelvinex.android.vdca.app.combine.setCallbackOnce
import com.pelvinex.loginUi.analytics.screen.LoginScreenEvent

internal class SignUpClickAction(private val model: LoginViewModel) : () -> Unit {
    override fun invoke() {
        model.eventProcessor.processEvent(LoginScreenEvent.ButtonClick.SignUp)
        model.loginCoordinator.register?.let { path ->
            setCallbackOnce(model.navigator, NavigateWithDirection(path))
        }
    }
}
