/*
 * Handles a biometric button tap by recording the click event first, then asking the view model to
 * proceed.
 */
package com.pelvinex.loginUi.scenes.login

import com.pelvinex.loginUi.analytics.screen.LoginScreenEvent

internal class BiometricClickAction(private val model: LoginViewModel) : () -> Unit {
    override fun invoke() {
        model.eventProcessor.processEvent(LoginScreenEvent.ButtonClick.Biometric)
        model.onBiometricClicked()
    }
}
