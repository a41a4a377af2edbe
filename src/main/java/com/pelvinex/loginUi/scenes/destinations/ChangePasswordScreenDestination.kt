package com.pelvinex.loginUi.scenes.destinations

import android.os.Bundle
import androidx.compose.runtime.Composable
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NamedNavArgument
import androidx.navigation.NavType
import androidx.navigation.navArgument
import com.ramcosta.composedestinations.scope.DestinationScope
import com.ramcosta.composedestinations.spec.Direction
import com.pelvinex.loginUi.scenes.change_password.ChangePasswordArgs
import com.pelvinex.loginUi.scenes.change_password.ChangePasswordScreen

/**
 * Scene where a signed-in user must set a new password; carries the username.
 */
object ChangePasswordScreenDestination : TypedDestination<ChangePasswordArgs> {

    override val baseRoute: String = ""

    override val route: String = baseRoute + ""

    override val arguments: List<NamedNavArgument>
        get() = listOf(
            navArgument("") {
                type = NavType.StringType
            }
        )

    override fun invoke(navArgs: ChangePasswordArgs): Direction = invoke(navArgs.username)

    operator fun invoke(username: String): Direction {
        return Direction(baseRoute + "" + android.net.Uri.encode(username))
    }

    @Composable
    override fun DestinationScope<ChangePasswordArgs>.Content() {
        ChangePasswordScreen(destinationsNavigator, navArgs)
    }

    override fun argsFrom(bundle: Bundle?): ChangePasswordArgs {
        val username = bundle?.getString("") ?: throw RuntimeException("")
        return ChangePasswordArgs(username)
    }

    override fun argsFrom(savedStateHandle: SavedStateHandle): ChangePasswordArgs {
        val username = savedStateHandle.get<String>("") ?: throw RuntimeException("")
        return ChangePasswordArgs(username)
    }
}
