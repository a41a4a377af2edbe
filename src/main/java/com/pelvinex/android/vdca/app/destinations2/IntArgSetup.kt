/*
 * Configures a navigation argument as an int defaulting to 0; ArgsDestination uses it for the
 * transaction id.
 */
package com.pelvinex.android.vdca.app.destinations2

import androidx.navigation.NavArgumentBuilder

import com.ramcosta.composedestinations.navargs.primitives.DestinationsIntNavType

object IntArgSetup {
    fun configure(builder: NavArgumentBuilder) {
        builder.type =
            DestinationsIntNavType

        builder.defaultValue = 0
    }
}
