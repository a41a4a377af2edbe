/*
 * Verification outcome: an OTP step with a contact, or success with a SignInState.
 */
package com.pelvinex.android.vdca.app.auth3

sealed class VerifyState {
    data class Otp(
        val primaryContact: String
    ) : VerifyState()

    data class Success(
        val state: SignInState
    ) : VerifyState()
}
