/*
 * Fits a destination that takes no arguments to both DirectionDestinationSpec and
 * DefaultDestinationSpec<Unit>. Each member that both parents declare is resolved by an explicit
 * super call.
 */
package com.pelvinex.android.vdca.app.destinations

import android.os.Bundle
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NamedNavArgument
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavDeepLink
import com.ramcosta.composedestinations.spec.DestinationStyle
import com.ramcosta.composedestinations.spec.Direction
import com.ramcosta.composedestinations.spec.DirectionDestinationSpec

/**
 * Destination without navigation arguments. Picks which parent spec supplies
 * each member that both parents define.
 */
interface UnitDestinationSpec : DirectionDestinationSpec, DefaultDestinationSpec<Unit> {

    /**
     * The Direction comes from the direction spec, so navigating needs only the route.
     */
    override fun invoke(navArgs: Unit): Direction =
        super<DirectionDestinationSpec>.invoke(navArgs)

    /**
     * Deep links, style and arguments all come from DefaultDestinationSpec.
     */
    override val deepLinks: List<NavDeepLink>
        get() = super<DefaultDestinationSpec>.deepLinks

    override val style: DestinationStyle
        get() = super<DefaultDestinationSpec>.style

    /**
     * The SavedStateHandle and Bundle overloads go to DirectionDestinationSpec, while the
     * NavBackStackEntry overload goes to DefaultDestinationSpec.
     */
    override fun argsFrom(savedStateHandle: SavedStateHandle): Unit =
        super<DirectionDestinationSpec>.argsFrom(savedStateHandle)

    override val arguments: List<NamedNavArgument>
        get() = super<DefaultDestinationSpec>.arguments

    override fun argsFrom(navBackStackEntry: NavBackStackEntry): Unit =
        super<DefaultDestinationSpec>.argsFrom(navBackStackEntry)

    override fun argsFrom(bundle: Bundle?): Unit =
        super<DirectionDestinationSpec>.argsFrom(bundle)
}
