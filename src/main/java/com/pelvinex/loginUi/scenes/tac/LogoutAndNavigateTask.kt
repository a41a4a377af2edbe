package com.pelvinex.loginUi.scenes.tac

import com.pelvinex.android.vdca.app.combine.setCallbackOnce

/**
 * Task to logout the current user and navigate back to the login screen.
 */
internal class LogoutAndNavigateTask(private val viewModel: TacViewModel) {
    suspend fun run() {
        viewModel.logoutUsecase.logout()
        viewModel.navigator.setCallbackOnce(PopToLoginLambda)
    }
}
