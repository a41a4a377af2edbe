/*
 * Contract for an authentication flow. It covers reading the device id and stored token, checking
 * session and token, fetching the user as an AuthResult, mapping an AuthResponse to a state or
 * message, and saving or clearing session data.
 */
package com.pelvinex.android.vdca.app.failure

import com.pelvinex.android.common.rest.model.common.AuthResponse

interface AuthFlow {
    fun getDeviceId(): String
    fun getStoredToken(): String

    fun hasSession(): Boolean

    fun isTokenValid(token: String): Boolean

    suspend fun fetchUser(token: String): AuthResult

    fun handleResponse(response: AuthResponse)

    fun resolveState(response: AuthResponse): AuthState

    fun formatMessage(response: AuthResponse): String

    fun saveToken(token: String)

    fun clearSession()

    fun reset()
}
