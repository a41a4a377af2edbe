/*
 * Starts the forgot-password flow from a dialog, then clears the dialog state.
 */
package com.pelvinex.loginUi.scenes.login

internal class ForgotPasswordDialogAction(val viewModel: LoginViewModel) : () -> Unit {
    override fun invoke() {
        viewModel.forgotPasswordClicked()
        viewModel.alertDialog.value = null
    }
}
