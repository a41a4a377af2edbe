/*
 * Navigation action that pops the top destination off the given navigator's back stack.
 */
package com.pelvinex.loginUi.scenes.sim.web_view

import com.ramcosta.composedestinations.navigation.DestinationsNavigator

object PopBackStackAction : (DestinationsNavigator) -> Unit {
    override fun invoke(navigator: DestinationsNavigator) {
        navigator.popBackStack()
    }
}
