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
import com.pelvinex.loginUi.scenes.forgot_password.ForgotPasswordContract
import com.pelvinex.loginUi.scenes.forgot_password.ForgotPasswordScreen

/**
 * Scene asking the username whose password is reset; the username may come prefilled (masked).
 */
object ForgotPasswordScreenDestination : TypedDestination<ForgotPasswordContract.Args> {

    override val baseRoute: String = ""

    override val route: String = baseRoute + ""

    override val arguments: List<NamedNavArgument>
        get() = listOf(
            navArgument("") {
                type = NavType.StringType
                nullable = true
            }
        )

    override fun invoke(navArgs: ForgotPasswordContract.Args): Direction =
        Direction(baseRoute + "" + (navArgs.username?.let { android.net.Uri.encode(it) } ?: ""))

    @Composable
    override fun DestinationScope<ForgotPasswordContract.Args>.Content() {
        ForgotPasswordScreen(destinationsNavigator, resultBackNavigator(), navArgs)
    }

    override fun argsFrom(bundle: Bundle?): ForgotPasswordContract.Args =
        ForgotPasswordContract.Args(username = bundle?.getString(""))

    override fun argsFrom(savedStateHandle: SavedStateHandle): ForgotPasswordContract.Args =
        ForgotPasswordContract.Args(username = savedStateHandle.get<String>(""))
}
