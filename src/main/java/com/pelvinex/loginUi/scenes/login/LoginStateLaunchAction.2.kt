package com.pelvinex.loginUi.scenes.login

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch

internal class LoginStateLaunchAction(private val model: LoginViewModel) : () -> Unit {
    override fun invoke() {
        model.viewModelScope.launch {
            model.loginLogoDependency.onLogoLongPressed()
        }
    }
}
