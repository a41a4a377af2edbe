/*
 * Supplies a one-argument callback that sends the given navigator to the result destination.
 */
package com.pelvinex.android.vdca.app.enrollotp

import com.ramcosta.composedestinations.navigation.DestinationsNavigator
import com.pelvinex.android.vdca.app.destinations.ResultDestination
import kotlin.jvm.internal.Lambda

internal object NavigateToDestination : Lambda<Unit>(1), (DestinationsNavigator) -> Unit {
    override fun invoke(navigator: DestinationsNavigator) {
        // Builds a fresh direction on each call.
        navigator.navigate(ResultDestination.asDirection())
    }
}
