/*
 * Pops the current destination off the navigator's back stack and does nothing else.
 */
package com.pelvinex.loginUi.scenes.forgot_username

import com.ramcosta.composedestinations.navigation.DestinationsNavigator

object ForgotUsernameShowSuccessPopupNavigation : (DestinationsNavigator) -> Unit {
    override fun invoke(navigator: DestinationsNavigator) {
        navigator.popBackStack()
    }
}
