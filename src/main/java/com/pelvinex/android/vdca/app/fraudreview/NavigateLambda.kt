/*
 * Stateless action that sends the navigator to the WhereIsYourCard destination with false as its
 * argument, building a fresh argument object on each call.
 */
package com.pelvinex.android.vdca.app.fraudreview

import com.ramcosta.composedestinations.navigation.DestinationsNavigator
import com.pelvinex.android.vdca.app.compose.WhereIsYourCardArgs
import com.pelvinex.android.vdca.app.destinations2.ArgsDestination

/**
 * Static singleton that opens the `WhereIsYourCard` screen.
 */
internal object NavigateLambda : (DestinationsNavigator) -> Unit {

    override fun invoke(navigator: DestinationsNavigator) {
        navigator.navigate(ArgsDestination.invoke(WhereIsYourCardArgs(false)))
    }
}
