package com.pelvinex.loginUi.scenes.change_password

import com.pelvinex.android.vdca.app.combine.setCallbackOnce
import com.pelvinex.loginUi.usecases.LogoutUsecase

// The use case is passed in because the view model keeps it private.
internal class SignOutCoroutine(
    private val model: ChangePasswordViewModel,
    private val logoutUsecase: LogoutUsecase,
) {
    suspend fun signOut() {
        model.popUp.setCallbackOnce(SignOutStatusMessage)
        logoutUsecase.logout()
        model.navigator.setCallbackOnce(PopToLoginScreen)
    }
}
