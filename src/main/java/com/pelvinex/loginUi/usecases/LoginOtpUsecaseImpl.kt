/*
 * Handles the one-time-code login step by delegating to SessionService. signIn returns whatever
 * AuthState requestToken produces for the token, and resend only calls resetState.
 */
package com.pelvinex.loginUi.usecases

import com.pelvinex.android.vdca.app.auth7.AuthState
import com.pelvinex.android.vdca.app.auth7.SessionService

class LoginOtpUsecaseImpl(
    private val loginOrchestrator: SessionService
) : LoginOtpUsecase {

    override suspend fun signIn(token: String): AuthState{
        return loginOrchestrator.requestToken(token)
    }
    override suspend fun resend() {
        loginOrchestrator.resetState()
    }
}
