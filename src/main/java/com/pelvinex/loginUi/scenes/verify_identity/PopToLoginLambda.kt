package com.pelvinex.loginUi.scenes.verify_identity

import com.ramcosta.composedestinations.navigation.DestinationsNavigator
import com.pelvinex.loginUi.scenes.destinations.LoginScreenDestination

/**
 * Pops the back stack back to the login screen.
 */
internal object PopToLoginLambda: Function1<DestinationsNavigator, Unit> {
    override fun invoke(navigator: DestinationsNavigator) {
        navigator.popBackStack(LoginScreenDestination, false)
    }
}
