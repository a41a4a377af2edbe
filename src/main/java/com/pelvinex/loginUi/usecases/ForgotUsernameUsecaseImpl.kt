/*
 * Handles forgot-username by calling registerDevice, then submitLogin with the username, on the
 * injected NetworkApi.
 */
package com.pelvinex.loginUi.usecases

import com.pelvinex.android.vdca.app.auth7.NetworkApi

class ForgotUsernameUsecaseImpl(
    private val forgotOrchestrator: NetworkApi
) : ForgotUsernameUsecase {

    override suspend fun forgotUsername(username: String) {
        forgotOrchestrator.registerDevice()
        forgotOrchestrator.submitLogin(username)
    }
}
