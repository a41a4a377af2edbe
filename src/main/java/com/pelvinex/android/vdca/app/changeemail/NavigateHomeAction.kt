/*
 * A single shared action that, given a navigator, moves to the start destination imported here
 * under the home alias.
 */
package com.pelvinex.android.vdca.app.changeemail

import com.ramcosta.composedestinations.navigation.DestinationsNavigator
import com.pelvinex.android.vdca.app.destinations.StartDestination as HomeDestination

internal object NavigateHomeAction : (DestinationsNavigator) -> Unit {

    override fun invoke(navigator: DestinationsNavigator) {
        navigator.navigate(
            direction = HomeDestination,
        )
    }
}
