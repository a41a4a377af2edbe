/*
 * Wraps the view model so that a biometric button click starts login with the biometric login
 * type.
 */
package com.pelvinex.loginUi.scenes.login

import com.pelvinex.loginUi.usecases.LoginType

internal class BiometricClickCallback(val viewModel: LoginViewModel) : () -> Unit {
    override fun invoke() {
        viewModel.onLoginClicked(LoginType.Biometric)
    }
}
