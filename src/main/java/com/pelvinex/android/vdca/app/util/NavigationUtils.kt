package com.pelvinex.android.vdca.app.util

import androidx.navigation.NavController

/** Navigation helpers of the compose screens. */
object NavigationUtils {

    /** Whether [route] has an entry on [controller]'s back stack. */
    fun isInBackStack(controller: NavController, route: String): Boolean = try {
        controller.getBackStackEntry(route)
        true
    } catch (e: IllegalArgumentException) {
        false
    }
}
