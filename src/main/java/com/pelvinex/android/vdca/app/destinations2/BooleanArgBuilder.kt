/*
 * Registers a navigation argument as a Compose Destinations boolean type, with a default of false
 * when the value is absent.
 */
package com.pelvinex.android.vdca.app.destinations2

import androidx.navigation.NavArgumentBuilder
import com.ramcosta.composedestinations.navargs.primitives.DestinationsBooleanNavType

internal object BooleanArgBuilder : (NavArgumentBuilder) -> Unit {
  override fun invoke(builder: NavArgumentBuilder) {
    builder.type = DestinationsBooleanNavType
    builder.defaultValue = false
  }
}
