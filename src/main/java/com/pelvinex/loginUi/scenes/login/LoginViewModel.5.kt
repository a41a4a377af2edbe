package com.pelvinex.loginUi.scenes.login

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.pelvinex.android.vdca.app.combine.setCallbackOnce
import com.pelvinex.android.vdca.app.combine.ValidatedInputUiSource
import com.pelvinex.loginUi.analytics.screen.LoginScreenEvent
import kotlinx.coroutines.launch

class LoginViewModel :
    ValidatedInputUiSource,
    LoginContract.ViewModel,
    ViewModel() {
    override fun refresh() {
        viewModelScope.launch {
            biometricSupported.value = biometricShowUsecase.invoke()
        }
    }

    internal fun forgotPasswordClicked() {
        executeNavigation {
            eventProcessor.processEvent(LoginScreenEvent.ButtonClick.ForgotPassword)
            navigator.setCallbackOnce {
                ForgotPasswordNavigation(
                    isMigration = false,
                    forgotPasswordCallback = this@LoginViewModel,
                )
            }
        }
    }

}
