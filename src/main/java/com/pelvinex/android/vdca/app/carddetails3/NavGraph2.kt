/*
 * Describes one navigation graph: a route, its start route, its destinations and nested graphs.
 * The destinations are exposed as a route-keyed map built once at construction. equals, hashCode
 * and toString all use these same four values.
 */
package com.pelvinex.android.vdca.app.carddetails3

import com.ramcosta.composedestinations.spec.NavGraphSpec
import com.ramcosta.composedestinations.spec.Route
import com.pelvinex.android.vdca.app.nn.DestinationSpecHelpers

class NavGraph2(
    override val route: String,
    override val startRoute: Route,
    destinations: List<DestinationSpecHelpers<*>>,
    override val nestedNavGraphs: List<NavGraph2> = emptyList()
) : NavGraphSpec {

    private val destinations: List<DestinationSpecHelpers<*>> = destinations

    override val destinationsByRoute: Map<String, DestinationSpecHelpers<*>>

    init {
        val tempMap = mutableMapOf<String, DestinationSpecHelpers<*>>()
        destinations.forEach {
            // Destinations that share a route collapse to one map entry, and the later one in the
            // list wins.
            tempMap.put(it.route, it)
        }
        destinationsByRoute = tempMap
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is NavGraph2) return false
        if (route != other.route) return false
        if (startRoute != other.startRoute) return false
        if (destinations != other.destinations) return false
        if (nestedNavGraphs != other.nestedNavGraphs) return false
        return true
    }

    /**
     * Combines the four fields with multiplier 31, over the same fields equals compares, so equal
     * graphs hash alike.
     */
    override fun hashCode(): Int {
        return ((route.hashCode() * 31 + startRoute.hashCode()) * 31 + destinations.hashCode()) * 31 +
            nestedNavGraphs.hashCode()
    }

    override fun toString(): String {
        return "NavGraph(route=" + route + ", startRoute=" + startRoute + ", destinations=" + destinations +
            ", nestedNavGraphs=" + nestedNavGraphs + ")"
    }
}
