/*
 * Clears global status messages, then pops the top destination off the given navigator's back
 * stack.
 */
package com.pelvinex.loginUi.scenes.otp

import com.ramcosta.composedestinations.navigation.DestinationsNavigator
import com.pelvinex.mobileEnablement.uiComponents.gsm.component.GlobalStatusMessageManager

val DismissAndPop: (DestinationsNavigator) -> Unit = { navigator ->
  GlobalStatusMessageManager.dismissGlobalStatusMessages()
  navigator.popBackStack()
}
