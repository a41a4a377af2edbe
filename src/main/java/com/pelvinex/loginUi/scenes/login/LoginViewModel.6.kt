package com.pelvinex.loginUi.scenes.login

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.pelvinex.android.vdca.app.runtime.RuntimeComponent
import com.pelvinex.loginUi.analytics.LoginEventProcessor
import com.pelvinex.loginUi.analytics.screen.LoginScreenEvent
import com.pelvinex.loginUi.usecases.BiometricClickedUsecase
import com.pelvinex.loginUi.usecases.LoginType
import kotlinx.coroutines.launch

class LoginViewModel : ViewModel(), RuntimeComponent, LoginContract.ViewModel {

    internal val eventProcessor: LoginEventProcessor

    // Reports the click, then runs the biometric use case with onLoginBiometric as its callback.
    internal fun onBiometricClicked() {
        eventProcessor.processEvent(LoginScreenEvent.ButtonClick.Biometric)

        viewModelScope.launch {
            biometricClickedUsecase(::onLoginBiometric)
        }
    }

    internal fun onLoginBiometric() {
        onLoginClicked(LoginType.Biometric)
    }
}
