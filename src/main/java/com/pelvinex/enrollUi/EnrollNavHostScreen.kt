/*
 * Shows the root destinations graph in Compose, opening at StartDestination and using the
 * NavHostController the caller passes in.
 */
package com.pelvinex.enrollUi

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.navigation.NavHostController
import com.ramcosta.composedestinations.DestinationsNavHost
import com.ramcosta.composedestinations.rememberNavHostEngine
import com.pelvinex.android.vdca.app.destinations.StartDestination
import com.pelvinex.android.vdca.app.navgraph.NavGraphProvider

@Composable
fun EnrollNavHost(modifier: Modifier = Modifier, navController: NavHostController) {
    // Remembered, so the same engine is kept across recompositions.
    val engine = rememberNavHostEngine()
    // The root graph from NavGraphProvider sets which routes this host can reach.
    val navGraph = NavGraphProvider.getRoot()

    // Because the caller owns navController, code outside this composable can drive the same back
    // stack.
    DestinationsNavHost(
        modifier = modifier,
        navGraph = navGraph,
        engine = engine,
        navController = navController,
        startRoute = StartDestination
    )
}
