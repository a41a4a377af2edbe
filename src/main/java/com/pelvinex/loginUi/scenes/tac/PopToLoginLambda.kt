package com.pelvinex.loginUi.scenes.tac

import com.ramcosta.composedestinations.navigation.DestinationsNavigator
import com.pelvinex.loginUi.scenes.destinations.LoginScreenDestination

/**
 * Pops the back stack destination up to the login screen.
 */
internal object PopToLoginLambda : (DestinationsNavigator) -> Unit {
    override fun invoke(navigator: DestinationsNavigator) {
        navigator.popBackStack(route = LoginScreenDestination, inclusive = false)
    }
}
