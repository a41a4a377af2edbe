/*
 * Registers a navigation argument as a Compose Destinations string type, with an empty string as
 * its default value.
 */
package com.pelvinex.android.vdca.app.destinations2

import androidx.navigation.NavArgumentBuilder
import com.ramcosta.composedestinations.navargs.primitives.DestinationsStringNavType

internal object StringArgBuilder : (NavArgumentBuilder) -> Unit {
  override fun invoke(builder: NavArgumentBuilder) {
    builder.type = DestinationsStringNavType
    builder.defaultValue = ""
  }
}
