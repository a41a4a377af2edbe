/*
 * Closes any open alert by setting the view model's dialog state to null.
 */
package com.pelvinex.loginUi.scenes.login

internal class DismissDialogAction(val viewModel: LoginViewModel) : () -> Unit {
    override fun invoke() {
        viewModel.alertDialog.value = null
    }
}
