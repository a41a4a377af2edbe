/*
 * A stateless shared action that pops the current entry off the navigator's back stack.
 */
package com.pelvinex.android.vdca.app.changeemail

import com.ramcosta.composedestinations.navigation.DestinationsNavigator

internal object PopBackStackAction : (DestinationsNavigator) -> Unit {

    override fun invoke(navigator: DestinationsNavigator) {
        navigator.popBackStack()
    }
}
