/*
 * A callable object that pops back to the login screen.
 */
package com.pelvinex.loginUi.scenes.change_password

import com.ramcosta.composedestinations.navigation.DestinationsNavigator
import com.pelvinex.loginUi.scenes.destinations.LoginScreenDestination

internal object PopToLoginScreen : (DestinationsNavigator) -> Unit {
    override fun invoke(navigator: DestinationsNavigator) {
        // With inclusive false, the login screen itself stays on the back stack.
        navigator.popBackStack(route = LoginScreenDestination, inclusive = false)
    }
}
