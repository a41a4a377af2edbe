package com.pelvinex.loginUi.usecases

import com.pelvinex.android.vdca.app.auth7.NetworkApi

class ForgotPasswordUsecaseImpl(
    private val forgotOrchestrator: NetworkApi,
) : ForgotPasswordUsecase {
    // Asks the server to start the reset for this username; it answers with a code sent to the user. The request is
    // sealed for the device's session, which the device registration opens (as for the forgotten username).
    override suspend fun forgotPassword(domain: String) {
        forgotOrchestrator.registerDevice()
        forgotOrchestrator.verifyUser(domain)
    }
}
