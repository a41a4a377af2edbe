/*
 * Clears global status messages, then returns to the login screen.
 */
package com.pelvinex.loginUi.scenes.otp

import com.ramcosta.composedestinations.navigation.DestinationsNavigator
import com.pelvinex.loginUi.scenes.destinations.LoginScreenDestination
import com.pelvinex.mobileEnablement.uiComponents.gsm.component.GlobalStatusMessageManager

/**
 * Popping with inclusive = false removes only the screens above the login destination and leaves
 * the login screen on the stack.
 */
val DismissAndPopToLogin: (DestinationsNavigator) -> Unit = { navigator ->
  GlobalStatusMessageManager.dismissGlobalStatusMessages()
  navigator.popBackStack(LoginScreenDestination, inclusive = false)
}
