/*
 * Configures a navigation argument as a boolean defaulting to false; ArgsDestination uses it for
 * the review flag.
 */
package com.pelvinex.android.vdca.app.destinations2

import androidx.navigation.NavArgumentBuilder

import com.ramcosta.composedestinations.navargs.primitives.DestinationsBooleanNavType

object BooleanArgSetup {
    fun configure(builder: NavArgumentBuilder) {
        builder.type =
            DestinationsBooleanNavType

        builder.defaultValue = false
    }
}
