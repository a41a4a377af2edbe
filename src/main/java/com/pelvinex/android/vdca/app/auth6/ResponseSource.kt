/*
 * Declares the session, stored-value and authentication operations a response source offers; all
 * except fetchAccount and fetchAuthentication suspend and must run from a coroutine, and process
 * maps a LoginCredential to an AuthResult.
 */
package com.pelvinex.android.vdca.app.auth6

import com.pelvinex.android.vdca.app.auth5.Contact
import com.pelvinex.android.vdca.app.auth5.UserAuthenticatedDetails

interface ResponseSource {
    suspend fun clearSession()

    suspend fun reset()

    suspend fun store(key: String, value: String)

    suspend fun refresh()

    suspend fun submitRequest(request: DeviceEvent)

    suspend fun submitAccount(account: Contact)

    suspend fun logout()

    fun fetchAccount(): UserAuthenticatedDetails

    suspend fun fetchValue(key: String): String

    suspend fun removeValue(key: String)

    fun fetchAuthentication(): LoginCredential.Basic

    suspend fun process(input: LoginCredential): AuthResult
}
