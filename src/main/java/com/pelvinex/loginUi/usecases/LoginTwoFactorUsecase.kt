/*
 * Contract for the two-factor step: sign in with a chosen account id, or resend.
 */
package com.pelvinex.loginUi.usecases

import com.pelvinex.android.vdca.app.auth7.AuthState

interface LoginTwoFactorUsecase {
    suspend fun signIn(accountId: String): AuthState

    suspend fun resend()
}
