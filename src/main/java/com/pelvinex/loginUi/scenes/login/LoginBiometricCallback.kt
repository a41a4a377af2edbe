/*
 * Runs the view model's biometric login when invoked, taking no arguments itself.
 */
package com.pelvinex.loginUi.scenes.login

internal class LoginBiometricCallback(val viewModel: LoginViewModel) : () -> Unit {

    override fun invoke() {
        viewModel.onLoginBiometric()
    }
}
