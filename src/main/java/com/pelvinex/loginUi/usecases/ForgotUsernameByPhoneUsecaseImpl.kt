/*
 * Recovers a username by phone by registering the device through the network API, then sending the
 * phone number.
 */
package com.pelvinex.loginUi.usecases

import com.pelvinex.android.vdca.app.auth7.NetworkApi

class ForgotUsernameByPhoneUsecaseImpl(
    private val forgotOrchestrator: NetworkApi
) : ForgotUsernameByPhoneUsecase {
    override suspend fun forgotUsername(phone: String) {
        forgotOrchestrator.registerDevice()
        // The phone string is passed through unchanged, without any validation here.
        forgotOrchestrator.sendRequest(phone)
    }
}
