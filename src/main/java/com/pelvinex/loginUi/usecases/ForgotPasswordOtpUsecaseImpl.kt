/*
 * Implements ForgotPasswordOtpUsecase by delegating straight to NetworkApi: the code goes to
 * loadSession and its AuthState is returned, while the resend call invokes logout.
 */
package com.pelvinex.loginUi.usecases

import com.pelvinex.android.vdca.app.auth7.AuthState
import com.pelvinex.android.vdca.app.auth7.NetworkApi

class ForgotPasswordOtpUsecaseImpl(
    private val forgotOrchestrator: NetworkApi,
) : ForgotPasswordOtpUsecase {
    override suspend fun forgotPasswordOtp(otp: String): AuthState =
        forgotOrchestrator.loadSession(otp)

    override suspend fun forgotPasswordResendOtp() {
        forgotOrchestrator.logout()
    }
}
