/*
 * Pops the back stack down to the login screen after a successful reset, doing exactly what
 * BackToLoginAction does.
 */
package com.pelvinex.loginUi.scenes.reset_password

import com.ramcosta.composedestinations.navigation.DestinationsNavigator
import com.pelvinex.loginUi.scenes.destinations.LoginScreenDestination

internal object ResetSuccessNavigation : (DestinationsNavigator) -> Unit {
    override operator fun invoke(navigator: DestinationsNavigator) {
        // False keeps the login screen on the stack as the visible destination.
        navigator.popBackStack(LoginScreenDestination, false)
    }
}
