/*
 * Stateless action that pops the navigator's back stack. invoke only forwards to popBack, which
 * callers may also call directly.
 */
package com.pelvinex.android.vdca.app.fraudreview

import com.ramcosta.composedestinations.navigation.DestinationsNavigator

/**
 * Static singleton that pops the back stack.
 */
internal object PopBackStackLambda : (DestinationsNavigator) -> Unit {

    override fun invoke(navigatorArg: DestinationsNavigator) {
        popBack(navigatorArg)
    }

    fun popBack(navigatorArg: DestinationsNavigator) {
        navigatorArg.popBackStack()
    }
}
