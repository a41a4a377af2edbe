/*
 * Looks up typed navigation arguments by the requested class. Each of the two overloads compares
 * the Class against a fixed list of argument types and hands off to the matching destination's
 * argsFrom. One overload reads a SavedStateHandle and the other a NavBackStackEntry. The reified
 * extension functions at the end supply T::class.java, so a caller can write
 * savedStateHandle.navArgs<LoginOtpArgs>(). A class outside the list throws IllegalStateException
 * at runtime rather than failing to compile. Both lists hold the same types in the same order, so
 * a new destination with arguments needs a branch in each.
 */
package com.pelvinex.loginUi.scenes

import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavBackStackEntry

import com.pelvinex.loginUi.SimWebViewType
import com.pelvinex.loginUi.scenes.change_password.ChangePasswordArgs
import com.pelvinex.loginUi.scenes.destinations.ChangePasswordScreenDestination
import com.pelvinex.loginUi.scenes.destinations.ForgotPasswordOTPScreenDestination
import com.pelvinex.loginUi.scenes.destinations.ForgotPasswordScreenDestination
import com.pelvinex.loginUi.scenes.destinations.LoginOtpScreenDestination
import com.pelvinex.loginUi.scenes.destinations.LoginTwoFactorScreenDestination
import com.pelvinex.loginUi.scenes.destinations.SimWebViewScreenDestination
import com.pelvinex.loginUi.scenes.destinations.TacScreenDestination
import com.pelvinex.loginUi.scenes.destinations.VerifyIdentityScreenDestination
import com.pelvinex.loginUi.scenes.destinations.WebViewScreenDestination
import com.pelvinex.loginUi.scenes.forgot_password.ForgotPasswordContract
import com.pelvinex.loginUi.scenes.otp.ForgotPasswordOtpArgs
import com.pelvinex.loginUi.scenes.otp.LoginOtpArgs
import com.pelvinex.loginUi.scenes.otp.LoginTwoFactorArgs

@Suppress("IMPLICIT_NOTHING_AS_TYPE_PARAMETER")
@PublishedApi
internal fun <T : Any> navArgs(type: Class<T>, savedStateHandle: SavedStateHandle): T {
    // Matching is by exact Class equality, so a subclass of an argument type falls through to the
    // throwing branch. The unchecked cast to T relies on each branch returning the argument type
    // it tested for.
    return when {
        type == ChangePasswordArgs::class.java ->
            ChangePasswordScreenDestination.argsFrom(savedStateHandle)
        type == ForgotPasswordContract.Args::class.java ->
            ForgotPasswordScreenDestination.argsFrom(savedStateHandle)
        type == LoginOtpArgs::class.java ->
            LoginOtpScreenDestination.argsFrom(savedStateHandle)
        type == LoginTwoFactorArgs::class.java ->
            LoginTwoFactorScreenDestination.argsFrom(savedStateHandle)
        type == ForgotPasswordOtpArgs::class.java ->
            ForgotPasswordOTPScreenDestination.argsFrom(savedStateHandle)
        // Here SimWebViewType itself is the argument class, not a separate Args type.
        type == SimWebViewType::class.java ->
            SimWebViewScreenDestination.argsFrom(savedStateHandle)
        // These three destinations are keyed by their nested NavArgs class instead of a standalone
        // argument type.
        type == TacScreenDestination.NavArgs::class.java ->
            TacScreenDestination.argsFrom(savedStateHandle)
        type == VerifyIdentityScreenDestination.NavArgs::class.java ->
            VerifyIdentityScreenDestination.argsFrom(savedStateHandle)
        type == WebViewScreenDestination.NavArgs::class.java ->
            WebViewScreenDestination.argsFrom(savedStateHandle)
        else -> throw IllegalStateException("Class $type is not a navigation arguments class!")
    } as T
}

/**
 * Same lookup as the overload above, but each branch reads the arguments from a back stack entry
 * instead of a saved state handle.
 */
@Suppress("IMPLICIT_NOTHING_AS_TYPE_PARAMETER")
@PublishedApi
internal fun <T : Any> navArgs(type: Class<T>, backStackEntry: NavBackStackEntry): T {
    return when {
        type == ChangePasswordArgs::class.java ->
            ChangePasswordScreenDestination.argsFrom(backStackEntry)
        type == ForgotPasswordContract.Args::class.java ->
            ForgotPasswordScreenDestination.argsFrom(backStackEntry)
        type == LoginOtpArgs::class.java ->
            LoginOtpScreenDestination.argsFrom(backStackEntry)
        type == LoginTwoFactorArgs::class.java ->
            LoginTwoFactorScreenDestination.argsFrom(backStackEntry)
        type == ForgotPasswordOtpArgs::class.java ->
            ForgotPasswordOTPScreenDestination.argsFrom(backStackEntry)
        type == SimWebViewType::class.java ->
            SimWebViewScreenDestination.argsFrom(backStackEntry)
        type == TacScreenDestination.NavArgs::class.java ->
            TacScreenDestination.argsFrom(backStackEntry)
        type == VerifyIdentityScreenDestination.NavArgs::class.java ->
            VerifyIdentityScreenDestination.argsFrom(backStackEntry)
        type == WebViewScreenDestination.NavArgs::class.java ->
            WebViewScreenDestination.argsFrom(backStackEntry)
        else -> throw IllegalStateException("Class $type is not a navigation arguments class!")
    } as T
}

/**
 * Obtain Navigation [SavedStateHandle] arguments passed to this [Destination]
 */
inline fun <reified T> SavedStateHandle.navArgs(): T where T : Any = navArgs(T::class.java, this)

/**
 * Obtain Navigation [NavBackStackEntry] arguments passed to this [Destination]
 */
inline fun <reified T> NavBackStackEntry.navArgs(): T where T : Any = navArgs(T::class.java, this)
