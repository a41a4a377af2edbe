/*
 * Completes the terms-and-conditions step by calling the session service's loadAccount and
 * returning its state unchanged.
 */
package com.pelvinex.loginUi.usecases

import com.pelvinex.android.vdca.app.auth7.AuthState
import com.pelvinex.android.vdca.app.auth7.SessionService

class LoginTacUsecaseImpl(
    private val loginOrchestrator: SessionService,
) : LoginTacUsecase {

    override suspend fun signInWithTac(): AuthState = loginOrchestrator.loadAccount()
}
