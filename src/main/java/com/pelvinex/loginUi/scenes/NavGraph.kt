/*
 * Describes a navigation graph by its route, start route, destinations and nested graphs.
 * destinationsByRoute indexes the destinations by route, and when two share a route the later one
 * in the list wins.
 */
package com.pelvinex.loginUi.scenes

import com.ramcosta.composedestinations.spec.NavGraphSpec
import com.ramcosta.composedestinations.spec.Route
import com.pelvinex.loginUi.scenes.destinations.TypedDestination

data class NavGraph(
    override val route: String,
    override val startRoute: Route,
    val destinations: List<TypedDestination<*>>,
    override val nestedNavGraphs: List<NavGraph> = emptyList()
) : NavGraphSpec {
    override val destinationsByRoute = destinations.associateBy { it.route }
}
