/*
 * Defines the navigation destination for the two-factor login screen, which carries one Contact
 * argument. The route and argument key come from string resources; invoke turns a Contact into a
 * route Direction, and argsFrom reads it back from a Bundle or SavedStateHandle with the same key
 * and contactNavType.
 */
package com.pelvinex.loginUi.scenes.destinations

import android.os.Bundle
import androidx.compose.runtime.Composable
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NamedNavArgument
import androidx.navigation.navArgument
import com.ramcosta.composedestinations.scope.DestinationScope
import com.ramcosta.composedestinations.spec.Direction
import com.pelvinex.android.vdca.app.auth5.Contact
import com.pelvinex.android.vdca.app.startup.AppBootstrap
import com.pelvinex.app.vbaagent.R
import com.pelvinex.loginUi.scenes.navtype.contactNavType
import com.pelvinex.loginUi.scenes.otp.LoginTwoFactorArgs
import com.pelvinex.loginUi.scenes.otp.LoginTwoFactorScreen

object LoginTwoFactorScreenDestination : TypedDestination<LoginTwoFactorArgs> {

    override val baseRoute: String = AppBootstrap.getAppContext().getString(R.string.login_route_two_factor)

    /**
     * The placeholder is named after the argument key, so the path segment added by
     * invoke(contact) fills that argument.
     */
    override val route: String = baseRoute + "/{${AppBootstrap.getAppContext().getString(R.string.login_arg_contact)}}"

    override val arguments: List<NamedNavArgument>
        get() = listOf(
            navArgument(AppBootstrap.getAppContext().getString(R.string.login_arg_contact)) {
                type = contactNavType
            }
        )

    override fun invoke(navArgs: LoginTwoFactorArgs): Direction = invoke(navArgs.contact)

    operator fun invoke(contact: Contact): Direction {
        // Serializing through contactNavType lets its get and safeGet read this segment back.
        return Direction(baseRoute + "/" + contactNavType.serializeValue(contact))
    }

    @Composable
    override fun DestinationScope<LoginTwoFactorArgs>.Content() {
        LoginTwoFactorScreen(destinationsNavigator, navArgs)
    }

    override fun argsFrom(bundle: Bundle?): LoginTwoFactorArgs {
        // Both argsFrom versions throw when no contact is found, so LoginTwoFactorArgs is only
        // built with a contact.
        val contact = contactNavType.safeGet(bundle, AppBootstrap.getAppContext().getString(R.string.login_arg_contact)) ?: throw RuntimeException("")
        return LoginTwoFactorArgs(contact)
    }

    override fun argsFrom(savedStateHandle: SavedStateHandle): LoginTwoFactorArgs {
        val contact = contactNavType.get(savedStateHandle, AppBootstrap.getAppContext().getString(R.string.login_arg_contact)) ?: throw RuntimeException("")
        return LoginTwoFactorArgs(contact)
    }
}
