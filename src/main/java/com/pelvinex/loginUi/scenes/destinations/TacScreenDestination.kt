package com.pelvinex.loginUi.scenes.destinations

import android.os.Bundle
import androidx.compose.runtime.Composable
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NamedNavArgument
import androidx.navigation.NavType
import androidx.navigation.navArgument
import com.ramcosta.composedestinations.scope.DestinationScope
import com.ramcosta.composedestinations.spec.Direction
import com.pelvinex.android.vdca.app.startup.AppBootstrap
import com.pelvinex.app.vbaagent.R
import com.pelvinex.android.vdca.app.auth7.FlowStartEnum
import com.pelvinex.loginUi.scenes.tac.TacScreen

/**
 * Terms and conditions the user accepts before the sign-in completes; carries the flow that led here.
 */
object TacScreenDestination : TypedDestination<TacScreenDestination.NavArgs> {

    data class NavArgs(val flowStart: FlowStartEnum)

    private val flowStartType = NavType.EnumType(FlowStartEnum::class.java)

    override val baseRoute: String = AppBootstrap.getAppContext().getString(R.string.login_route_tac)

    private val flowStartArg: String = AppBootstrap.getAppContext().getString(R.string.login_arg_flow_start)

    override val route: String = "$baseRoute/{$flowStartArg}"

    override val arguments: List<NamedNavArgument>
        get() = listOf(
            navArgument(flowStartArg) {
                type = flowStartType
            }
        )

    override fun invoke(navArgs: NavArgs): Direction = invoke(navArgs.flowStart)

    operator fun invoke(flowStart: FlowStartEnum): Direction {
        return Direction("$baseRoute/" + flowStart.name)
    }

    @Composable
    override fun DestinationScope<NavArgs>.Content() {
        TacScreen(destinationsNavigator, navArgs.flowStart)
    }

    override fun argsFrom(bundle: Bundle?): NavArgs {
        val flowStart = bundle?.let { flowStartType[it, flowStartArg] } ?: throw RuntimeException("")
        return NavArgs(flowStart)
    }

    override fun argsFrom(savedStateHandle: SavedStateHandle): NavArgs {
        val flowStart = savedStateHandle.get<FlowStartEnum>(flowStartArg) ?: throw RuntimeException("")
        return NavArgs(flowStart)
    }
}
