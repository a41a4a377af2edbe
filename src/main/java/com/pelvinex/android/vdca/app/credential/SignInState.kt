/*
 * Sign-in UI states: idle, loading, complete, a message to show, or a session-timeout dialog that
 * may require biometric authentication.
 */
package com.pelvinex.android.vdca.app.credential

sealed class SignInState {
    object Idle : SignInState()
    object Loading : SignInState()
    data class GsmMessage(val gsmMessage: SignInMessage) : SignInState()
    data class SessionTimeoutDialog(val message: String, val isBiometricAuthNeeded: Boolean) : SignInState()
    object Complete : SignInState()
}
