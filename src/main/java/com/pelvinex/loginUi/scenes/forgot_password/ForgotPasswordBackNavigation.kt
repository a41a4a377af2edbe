/*
 * Backs out of the forgot-password screen by popping the current destination off the navigator's
 * back stack.
 */
package com.pelvinex.loginUi.scenes.forgot_password

import com.ramcosta.composedestinations.navigation.DestinationsNavigator

object ForgotPasswordBackNavigation : (DestinationsNavigator) -> Unit {
    override fun invoke(navigator: DestinationsNavigator) {
        navigator.popBackStack()
    }
}
