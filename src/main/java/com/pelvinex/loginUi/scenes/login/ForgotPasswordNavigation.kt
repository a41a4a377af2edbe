/*
 * Builds forgot-password arguments and navigates to the destination that the login coordinator
 * returns for them. A prefilled username, when one is set, takes precedence over the typed field.
 */
package com.pelvinex.loginUi.scenes.login

import com.ramcosta.composedestinations.navigation.DestinationsNavigator
import com.pelvinex.loginUi.scenes.forgot_password.ForgotPasswordContract

internal class ForgotPasswordNavigation(val viewModel: LoginViewModel) : (DestinationsNavigator) -> Unit {
    override fun invoke(navigator: DestinationsNavigator) {
        val prefilled = viewModel._prefilledUsername.value
        val args = if (prefilled != null) {
            // The first argument keeps its default value
            ForgotPasswordContract.Args(prefillOriginal = prefilled.original, prefillMasked = prefilled.masked)
        } else {
            // With no prefilled username, the text currently in the username field is passed as
            // the first argument instead.
            val un = viewModel._usernameField.input.value.value
            ForgotPasswordContract.Args(un)
        }
        navigator.navigate(
            viewModel.loginCoordinator.getForgotPassword(
                args
            )
        )
    }
}
