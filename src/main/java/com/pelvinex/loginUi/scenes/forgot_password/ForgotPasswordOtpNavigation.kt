/*
 * Opens the OTP screen by navigating to ForgotPasswordOTPScreenDestination with the username. The
 * username is fixed when this object is built.
 */
package com.pelvinex.loginUi.scenes.forgot_password

import com.ramcosta.composedestinations.navigation.DestinationsNavigator
import com.pelvinex.loginUi.scenes.destinations.ForgotPasswordOTPScreenDestination

class ForgotPasswordOtpNavigation(private val username: String) : (DestinationsNavigator) -> Unit {
    override fun invoke(navigator: DestinationsNavigator) {
        navigator.navigate(ForgotPasswordOTPScreenDestination(username))
    }
}
