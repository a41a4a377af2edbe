package com.pelvinex.android.vdca.app.navutil

import androidx.navigation.NavController

/** True when the destination on screen is the one registered under [route]. */
fun NavController.matchesRoute(route: String): Boolean = currentDestination?.route == route
