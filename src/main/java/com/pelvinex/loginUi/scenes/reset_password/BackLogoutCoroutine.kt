package com.pelvinex.loginUi.scenes.reset_password

import com.pelvinex.android.vdca.app.combine.setCallbackOnce
import kotlinx.coroutines.CoroutineScope

// Logs the user out, then returns to the login screen.
internal class BackLogoutCoroutine(private val viewModel: ResetPasswordViewModel) :
    suspend (CoroutineScope) -> Unit {
    override suspend operator fun invoke(scope: CoroutineScope) {
        viewModel.logoutUsecase.logout()
        viewModel.navigator.setCallbackOnce(BackToLoginAction)
    }
}
