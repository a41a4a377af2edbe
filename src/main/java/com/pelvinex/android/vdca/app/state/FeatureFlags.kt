/*
 * A single process-wide switch that starts off and can be turned off again.
 */
package com.pelvinex.android.vdca.app.state

object FeatureFlags {
    var isEnabled: Boolean = false

    fun disable() {
        isEnabled = false
    }
}
