package com.pelvinex.android.vdca.app.navgraph

import com.ramcosta.composedestinations.spec.NavGraphSpec
import com.ramcosta.composedestinations.spec.Route
import com.pelvinex.android.vdca.app.destinations.DefaultDestinationSpec

data class NavGraph(
    override val route: String,
    override val startRoute: Route,
    private val destinations: List<DefaultDestinationSpec<*>>,
    override val nestedNavGraphs: List<NavGraph> = emptyList()
): NavGraphSpec {

    override val destinationsByRoute: Map<String, DefaultDestinationSpec<*>> = destinations.associateBy { it.route }

}
