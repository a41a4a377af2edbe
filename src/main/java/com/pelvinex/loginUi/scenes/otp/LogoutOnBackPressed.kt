package com.pelvinex.loginUi.scenes.otp

import com.pelvinex.android.vdca.app.combine.setCallbackOnce
import com.pelvinex.loginUi.usecases.LogoutUsecase

// Logs the user out, then dismisses status messages and returns to the login screen.
class LogoutOnBackPressed(
  private val model: LoginOtpViewModel,
  private val logoutUsecase: LogoutUsecase
) {
  suspend operator fun invoke() {
    logoutUsecase.logout()
    setCallbackOnce(model.navigator, DismissAndPopToLogin)
  }
}
