/*
 * Hosts the login navigation graph in Compose, starting at the login screen and running it on the
 * controller the caller passes in.
 */
package com.pelvinex.loginUi

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.navigation.NavHostController
import com.ramcosta.composedestinations.DestinationsNavHost
import com.ramcosta.composedestinations.rememberNavHostEngine
import com.pelvinex.loginUi.scenes.NavGraphs
import com.pelvinex.loginUi.scenes.destinations.LoginScreenDestination

@Composable
fun AppNavigation(
    modifier: Modifier = Modifier,
    navController: NavHostController
){
    // Sharing the caller's navController lets the caller drive and observe this same graph, and
    // remembering the engine keeps it across recompositions.
    DestinationsNavHost(
        navGraph = NavGraphs.login,
        modifier = modifier,
        startRoute = LoginScreenDestination,
        engine = rememberNavHostEngine(),
        navController = navController
    )
}
