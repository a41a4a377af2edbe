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
import com.pelvinex.loginUi.scenes.change_password.ChangePasswordArgs
import com.pelvinex.loginUi.scenes.change_password.ChangePasswordScreen

/**
 * Scene where a signed-in user must set a new password; carries the username.
 */
object ChangePasswordScreenDestination : TypedDestination<ChangePasswordArgs> {

    override val baseRoute: String = AppBootstrap.getAppContext().getString(R.string.login_route_change_password)

    private val usernameArg: String = AppBootstrap.getAppContext().getString(R.string.login_arg_username)

    override val route: String = "$baseRoute/{$usernameArg}"

    override val arguments: List<NamedNavArgument>
        get() = listOf(
            navArgument(usernameArg) {
                type = NavType.StringType
            }
        )

    override fun invoke(navArgs: ChangePasswordArgs): Direction = invoke(navArgs.username)

    operator fun invoke(username: String): Direction {
        return Direction("$baseRoute/" + android.net.Uri.encode(username))
    }

    @Composable
    override fun DestinationScope<ChangePasswordArgs>.Content() {
        ChangePasswordScreen(destinationsNavigator, navArgs)
    }

    override fun argsFrom(bundle: Bundle?): ChangePasswordArgs {
        val username = bundle?.getString(usernameArg) ?: throw RuntimeException("")
        return ChangePasswordArgs(username)
    }

    override fun argsFrom(savedStateHandle: SavedStateHandle): ChangePasswordArgs {
        val username = savedStateHandle.get<String>(usernameArg) ?: throw RuntimeException("")
        return ChangePasswordArgs(username)
    }
}
