/*
 * Stateless singleton function that takes a DestinationsNavigator and navigates to
 * ScreenDestination; invoke forwards to navigate so it can be passed as a lambda.
 */
package com.pelvinex.android.vdca.app.enroll

import com.ramcosta.composedestinations.navigation.DestinationsNavigator
import com.pelvinex.android.vdca.app.nn.ScreenDestination

object NavigateToDestination : (DestinationsNavigator) -> Unit {
    fun navigate(navigator: DestinationsNavigator) {
        navigator.navigate(ScreenDestination)
    }

    override fun invoke(navigator: DestinationsNavigator) {
        navigate(navigator)
    }
}
