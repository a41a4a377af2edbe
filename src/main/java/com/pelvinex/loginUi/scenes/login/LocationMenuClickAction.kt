/*
 * Handles the locator tap. It logs the click, then hands the work to the login menu dependency in
 * a coroutine.
 */
package com.pelvinex.loginUi.scenes.login

import androidx.lifecycle.viewModelScope
import com.pelvinex.loginUi.analytics.screen.LoginScreenEvent
import kotlinx.coroutines.launch

internal class LocationMenuClickAction(
    private val viewModel: LoginViewModel
) : () -> Unit {
    override fun invoke() {
        viewModel.eventProcessor.processEvent(LoginScreenEvent.ButtonClick.Locator)
        // Launching on viewModelScope makes invoke return at once and cancels the call if the view
        // model is cleared.
        viewModel.viewModelScope.launch {
            viewModel.loginMenuDependency.onLocationMenuClicked()
        }
    }
}
