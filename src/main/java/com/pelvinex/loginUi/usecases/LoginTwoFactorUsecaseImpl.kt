/*
 * Two-factor sign-in calls the session service's fetchAccount with the given account id, and
 * resend calls refreshData, with results passed through unchanged.
 */
package com.pelvinex.loginUi.usecases

import com.pelvinex.android.vdca.app.auth7.AuthState
import com.pelvinex.android.vdca.app.auth7.SessionService

class LoginTwoFactorUsecaseImpl(
    private val loginOrchestrator: SessionService,
) : LoginTwoFactorUsecase {

    override suspend fun signIn(accountId: String): AuthState = loginOrchestrator.fetchAccount(accountId)

    override suspend fun resend() {
        loginOrchestrator.refreshData()
    }
}
