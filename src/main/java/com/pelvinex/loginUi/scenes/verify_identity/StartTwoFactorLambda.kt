/*
 * Callback that takes a navigator and opens the two-factor login screen, passing along the contact
 * captured at construction.
 */
package com.pelvinex.loginUi.scenes.verify_identity

import com.ramcosta.composedestinations.navigation.DestinationsNavigator
import com.pelvinex.android.vdca.app.auth5.Contact
import com.pelvinex.loginUi.scenes.destinations.LoginTwoFactorScreenDestination

/**
 * Navigates to the two-factor screen for the given contact.
 */
internal class StartTwoFactorLambda(private val contact: Contact) : Function1<DestinationsNavigator, Unit> {
    /**
     * The contact becomes the destination's argument, so the two-factor screen receives it.
     */
    override fun invoke(navigator: DestinationsNavigator) = navigator.navigate(LoginTwoFactorScreenDestination(contact))
}
