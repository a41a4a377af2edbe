package com.pelvinex.loginUi.scenes.login

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch

/**
 * Launches the logo tap handling in the view model's scope.
 */
internal class LoginStateLaunchAction(private val viewModel: LoginViewModel) : () -> Unit {
    override fun invoke() {
        viewModel.viewModelScope.launch { LogoTapCoroutine(viewModel).tapLogo() }
    }
}
