package com.pelvinex.loginUi.scenes.destinations

import androidx.compose.runtime.Composable
import com.ramcosta.composedestinations.scope.DestinationScope
import com.ramcosta.composedestinations.scope.resultBackNavigator
import com.ramcosta.composedestinations.spec.Direction
import com.pelvinex.android.vdca.app.startup.AppBootstrap
import com.pelvinex.app.vbaagent.R
import com.pelvinex.loginUi.scenes.login.LoginScreen

/**
 * Start destination of the login graph: the sign-in scene.
 */
object LoginScreenDestination : DirectionDestination {

    override val baseRoute: String = AppBootstrap.getAppContext().getString(R.string.login_route_sign_in)

    override val route: String = baseRoute

    operator fun invoke(): Direction = this

    @Composable
    override fun DestinationScope<Unit>.Content() {
        LoginScreen(destinationsNavigator, resultBackNavigator())
    }
}
