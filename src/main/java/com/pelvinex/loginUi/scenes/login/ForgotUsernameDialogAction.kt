/*
 * Starts the forgot-username flow from a dialog, then clears the dialog state.
 */
package com.pelvinex.loginUi.scenes.login

internal class ForgotUsernameDialogAction(val viewModel: LoginViewModel) : () -> Unit {
    override fun invoke() {
        viewModel.forgotUsernameClicked()
        viewModel.alertDialog.value = null
    }
}
