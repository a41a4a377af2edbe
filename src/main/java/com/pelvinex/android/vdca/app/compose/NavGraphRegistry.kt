package com.pelvinex.android.vdca.app.compose

import com.pelvinex.android.vdca.app.destinations2.ArgsDestination
import com.pelvinex.android.vdca.app.destinations2.RouteDestination
import com.pelvinex.android.vdca.app.destinations2.RouteDestination2
import com.pelvinex.android.vdca.app.destinations2.RouteResolver
import com.pelvinex.android.vdca.app.destinations2.ScreenDestination2
import com.ramcosta.composedestinations.spec.DestinationSpec
import com.ramcosta.composedestinations.spec.NavGraphSpec
import com.ramcosta.composedestinations.spec.Route

/**
 * Navigation graph of the fraud-alert screens, started at [RouteDestination2].
 */
object NavGraphRegistry {

    private val rootGraph = object : NavGraphSpec {
        override val route: String = "root"
        override val startRoute: Route = RouteDestination2
        override val destinationsByRoute: Map<String, DestinationSpec<*>> =
            listOf<DestinationSpec<*>>(
                RouteDestination2,
                RouteDestination,
                ArgsDestination,
                RouteResolver,
                ScreenDestination2,
            ).associateBy { it.route }
        override val nestedNavGraphs: List<NavGraphSpec> = emptyList()
    }

    fun getNavGraph(): NavGraphSpec = rootGraph
}
