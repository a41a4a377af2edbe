/*
 * Implements a navigation graph spec that looks up its destinations by route and can hold nested
 * graphs.
 */
package com.pelvinex.android.vdca.app.navgraph

import com.ramcosta.composedestinations.spec.NavGraphSpec
import com.ramcosta.composedestinations.spec.Route
import com.ramcosta.composedestinations.spec.DestinationSpec

data class NavGraph(
    override val route: String,
    override val startRoute: Route,
    private val destinations: List<DestinationSpec<*>>,
    override val nestedNavGraphs: List<NavGraph> = emptyList()
): NavGraphSpec {

    /**
     * Built once at construction; if two destinations share a route, associateBy keeps the last
     * one.
     */
    override val destinationsByRoute: Map<String, DestinationSpec<*>> = destinations.associateBy { it.route }

}
