package com.pelvinex.android.vdca.app.fraudreview

import com.ramcosta.composedestinations.navigation.DestinationsNavigator
import com.pelvinex.android.vdca.app.destinations2.RouteDestination

/**
 * Callback [Function1] that pops the back stack of the given [DestinationsNavigator] up to [RouteDestination],
 * keeping that destination on the stack.
 */
object PopBackStackAction : Function1<DestinationsNavigator, Unit> {

    override fun invoke(navigator: DestinationsNavigator) {
        navigator.popBackStack(RouteDestination, false)
    }
}
