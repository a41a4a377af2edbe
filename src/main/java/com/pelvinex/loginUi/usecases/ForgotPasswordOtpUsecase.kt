/*
 * Declares a suspend call that turns a code into an AuthState, plus a suspend call that returns
 * nothing.
 */
package com.pelvinex.loginUi.usecases

import com.pelvinex.android.vdca.app.auth7.AuthState

interface ForgotPasswordOtpUsecase {
    suspend fun forgotPasswordOtp(code: String): AuthState

    suspend fun forgotPasswordResendOtp()

}
