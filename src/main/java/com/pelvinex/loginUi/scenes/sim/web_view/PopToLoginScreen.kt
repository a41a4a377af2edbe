/*
 * Navigation action that pops back to the login screen.
 */
package com.pelvinex.loginUi.scenes.sim.web_view

import com.ramcosta.composedestinations.navigation.DestinationsNavigator
import com.pelvinex.loginUi.scenes.destinations.LoginScreenDestination

object PopToLoginScreen : (DestinationsNavigator) -> Unit {
    override fun invoke(navigator: DestinationsNavigator) {
        // inclusive = false keeps the login destination itself on the stack.
        navigator.popBackStack(LoginScreenDestination, inclusive = false)
    }
}
