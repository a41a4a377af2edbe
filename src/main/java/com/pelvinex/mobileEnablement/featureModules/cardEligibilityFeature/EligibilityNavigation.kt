/*
 * Hosts the card eligibility screens in a Compose Destinations nav host. The graph comes from
 * NavGraphRegistry, and navigation starts at ScreenDestination. The caller supplies the
 * NavHostController, so it can drive navigation from outside.
 */
package com.pelvinex.mobileEnablement.featureModules.cardEligibilityFeature

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.navigation.NavHostController
import com.ramcosta.composedestinations.DestinationsNavHost
import com.ramcosta.composedestinations.rememberNavHostEngine
import com.pelvinex.android.vdca.app.carddetails3.NavGraphRegistry
import com.pelvinex.android.vdca.app.nn.ScreenDestination

@Composable
fun navHost(modifier: Modifier = Modifier, navController: NavHostController) {
    // Remembered, so the same engine survives recomposition.
    val navHostEngine = rememberNavHostEngine()
    // Fetched again on every recomposition.
    val navGraph = NavGraphRegistry.getNavGraph()
    DestinationsNavHost(
        navGraph = navGraph,
        modifier = modifier,
        startRoute = ScreenDestination,
        engine = navHostEngine,
        navController = navController
    )
}
