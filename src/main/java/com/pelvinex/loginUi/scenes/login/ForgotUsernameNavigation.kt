/*
 * Navigates to the forgot-username destination held by the login coordinator. Unlike the
 * forgot-password path, it builds no arguments.
 */
package com.pelvinex.loginUi.scenes.login

import com.ramcosta.composedestinations.navigation.DestinationsNavigator

internal class ForgotUsernameNavigation(val viewModel: LoginViewModel) :
    (DestinationsNavigator) -> Unit {
    override fun invoke(navigator: DestinationsNavigator) {
        navigator.navigate(
            viewModel.loginCoordinator.forgotUsername
        )
    }
}
