package com.pelvinex.loginUi.usecases

import com.pelvinex.android.vdca.app.auth7.NetworkApi

class ForgotPasswordUsecaseImpl(
    private val forgotOrchestrator: NetworkApi,
) : ForgotPasswordUsecase {
    // Asks the server to start the reset for this username; it answers with a code sent to the user.
    override suspend fun forgotPassword(domain: String) {
        forgotOrchestrator.verifyUser(domain)
    }
}
