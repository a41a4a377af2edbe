/*
 * Clears any shown error by setting the view model's error state to null.
 */
package com.pelvinex.loginUi.scenes.forgot_username

class ForgotUsernameClearError(private val viewModel: ForgotUsernameViewModel) : () -> Unit {
    override fun invoke() {
        viewModel._errorState.value = null
    }
}
