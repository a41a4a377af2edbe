/*
 * Holds one fixed Direction as a callback that navigates whichever DestinationsNavigator it is
 * given; SignUpClickAction builds one from the register path.
 */
package com.pelvinex.loginUi.scenes.login

import com.ramcosta.composedestinations.navigation.DestinationsNavigator
import com.ramcosta.composedestinations.spec.Direction

internal class NavigateWithDirection(private val direction: Direction) : (DestinationsNavigator) -> Unit {
    override fun invoke(nav: DestinationsNavigator) {
        nav.navigate(direction)
    }
}
