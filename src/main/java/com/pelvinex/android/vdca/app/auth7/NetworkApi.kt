/*
 * Declares the suspending operations NetworkRepository implements: device registration, username
 * recovery by email or last four digits, session lookup and keyed value access.
 */
package com.pelvinex.android.vdca.app.auth7

interface NetworkApi {
    suspend fun registerDevice()
    suspend fun submitLogin(email: String)
    suspend fun sendRequest(last4: String)
    suspend fun verifyUser(key: String)
    suspend fun loadSession(key: String): AuthState
    suspend fun logout()
    suspend fun fetchValue(key: String): String
    suspend fun updateCredentials(key: String, value: String)
}
