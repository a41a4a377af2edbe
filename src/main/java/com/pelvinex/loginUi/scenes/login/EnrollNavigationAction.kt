/*
 * Routes the enroll click action through the view model's executeNavigation.
 */
package com.pelvinex.loginUi.scenes.login

internal class EnrollNavigationAction(private val model: LoginViewModel) : () -> Unit {
    override fun invoke() {
        model.executeNavigation(EnrollClickAction(model))
    }
}
