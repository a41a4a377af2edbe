package com.pelvinex.loginUi.scenes.destinations

import android.os.Bundle
import androidx.compose.runtime.Composable
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NamedNavArgument
import androidx.navigation.navArgument
import com.ramcosta.composedestinations.scope.DestinationScope
import com.ramcosta.composedestinations.spec.Direction
import com.pelvinex.android.vdca.app.auth5.Contact
import com.pelvinex.loginUi.scenes.navtype.contactNavType
import com.pelvinex.loginUi.scenes.otp.LoginTwoFactorArgs
import com.pelvinex.loginUi.scenes.otp.LoginTwoFactorScreen

object LoginTwoFactorScreenDestination : TypedDestination<LoginTwoFactorArgs> {

    override val baseRoute: String = ""

    override val route: String = baseRoute + ""

    override val arguments: List<NamedNavArgument>
        get() = listOf(
            navArgument("") {
                type = contactNavType
            }
        )

    override fun invoke(navArgs: LoginTwoFactorArgs): Direction = invoke(navArgs.contact)

    operator fun invoke(contact: Contact): Direction {
        return Direction(baseRoute + "" + contactNavType.serializeValue(contact))
    }

    @Composable
    override fun DestinationScope<LoginTwoFactorArgs>.Content() {
        LoginTwoFactorScreen(destinationsNavigator, navArgs)
    }

    override fun argsFrom(bundle: Bundle?): LoginTwoFactorArgs {
        val contact = contactNavType.safeGet(bundle, "") ?: throw RuntimeException("")
        return LoginTwoFactorArgs(contact)
    }

    override fun argsFrom(savedStateHandle: SavedStateHandle): LoginTwoFactorArgs {
        val contact = contactNavType.get(savedStateHandle, "") ?: throw RuntimeException("")
        return LoginTwoFactorArgs(contact)
    }
}
