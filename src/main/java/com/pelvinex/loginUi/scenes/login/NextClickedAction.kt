/*
 * Handles the sign-in button by logging the click, then building a password login from the
 * username and password field states and handing it to the view model.
 */
package com.pelvinex.loginUi.scenes.login

import com.pelvinex.loginUi.analytics.screen.LoginScreenEvent
import com.pelvinex.loginUi.usecases.LoginType
import com.pelvinex.loginUi.usecases.PrefillUsername
import com.pelvinex.mobileEnablement.uiComponents.textField.component.InputUiState

internal class NextClickedAction(
    private val model: LoginViewModel,
    private val prefilledUsername: PrefillUsername?,
    private val usernameState: InputUiState,
    private val passwordState: InputUiState,
) : () -> Unit {
    override fun invoke() {
        // Logging comes before the login request, so the click is recorded even if onLoginClicked
        // then throws.
        model.eventProcessor.processEvent(LoginScreenEvent.ButtonClick.SignIn)
        // The unmasked prefilled username wins over the typed one
        val original = prefilledUsername?.original ?: usernameState.value
        val value = passwordState.value
        // The password is passed exactly as held in its field state.
        model.onLoginClicked(LoginType.Password(original, value))
    }
}
