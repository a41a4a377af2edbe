/*
 * Two ways to ask for a login, both carrying the device auth token: one with a refresh token, one
 * with a user name and password.
 */
package com.pelvinex.android.vdca.app.credential

sealed class LoginRequest {
    data class LoginWithRefreshToken(val refreshToken: String, val deviceAuthToken: String) : LoginRequest()
    data class LoginWithPassword(val deviceAuthToken: String, val userName: String, val password: String) : LoginRequest()
}
