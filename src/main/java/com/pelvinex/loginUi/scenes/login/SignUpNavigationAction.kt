/*
 * Routes the sign-up click action through the view model's executeNavigation.
 */
package com.pelvinex.loginUi.scenes.login

internal class SignUpNavigationAction(private val model: LoginViewModel) : () -> Unit {
    override fun invoke() {
        model.executeNavigation(SignUpClickAction(model))
    }
}
