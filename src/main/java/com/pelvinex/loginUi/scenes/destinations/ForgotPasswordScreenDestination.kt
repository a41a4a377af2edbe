package com.pelvinex.loginUi.scenes.destinations

import android.os.Bundle
import androidx.compose.runtime.Composable
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NamedNavArgument
import androidx.navigation.NavType
import androidx.navigation.navArgument
import com.ramcosta.composedestinations.scope.DestinationScope
import com.ramcosta.composedestinations.scope.resultBackNavigator
import com.ramcosta.composedestinations.spec.Direction
import com.pelvinex.android.vdca.app.startup.AppBootstrap
import com.pelvinex.app.vbaagent.R
import com.pelvinex.loginUi.scenes.forgot_password.ForgotPasswordContract
import com.pelvinex.loginUi.scenes.forgot_password.ForgotPasswordScreen

/**
 * Scene asking the username whose password is reset; the username may come prefilled (masked).
 */
object ForgotPasswordScreenDestination : TypedDestination<ForgotPasswordContract.Args> {

    override val baseRoute: String = AppBootstrap.getAppContext().getString(R.string.login_route_forgot_password)

    private val usernameArg: String = AppBootstrap.getAppContext().getString(R.string.login_arg_username)

    override val route: String = "$baseRoute?$usernameArg={$usernameArg}"

    override val arguments: List<NamedNavArgument>
        get() = listOf(
            navArgument(usernameArg) {
                type = NavType.StringType
                nullable = true
            }
        )

    override fun invoke(navArgs: ForgotPasswordContract.Args): Direction =
        Direction(baseRoute + (navArgs.username?.let { "?$usernameArg=" + android.net.Uri.encode(it) } ?: ""))

    @Composable
    override fun DestinationScope<ForgotPasswordContract.Args>.Content() {
        ForgotPasswordScreen(destinationsNavigator, resultBackNavigator(), navArgs)
    }

    override fun argsFrom(bundle: Bundle?): ForgotPasswordContract.Args =
        ForgotPasswordContract.Args(username = bundle?.getString(usernameArg))

    override fun argsFrom(savedStateHandle: SavedStateHandle): ForgotPasswordContract.Args =
        ForgotPasswordContract.Args(username = savedStateHandle.get<String>(usernameArg))
}
