/*
 * Contract for OTP sign-in that returns an AuthState, and for resending the code.
 */
package com.pelvinex.loginUi.usecases

import com.pelvinex.android.vdca.app.auth7.AuthState

interface LoginOtpUsecase {
    suspend fun signIn(otp: String): AuthState

    suspend fun resend()
}
