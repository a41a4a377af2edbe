/*
 * Declares the suspending session operations, of which NetworkRepository uses only lookupItem,
 * through loadSession. Most calls return an AuthState, while refreshData, resetState,
 * removeContact, disconnect and clearSession return nothing.
 */
package com.pelvinex.android.vdca.app.auth7

import com.pelvinex.android.vdca.app.auth5.Contact

interface SessionService {
    suspend fun loadAccount(): AuthState
    suspend fun refreshData()
    suspend fun createSession(request: LoginPasswordRequest): AuthState
    suspend fun resetState()
    suspend fun authorize(key: String, value: String): AuthState
    suspend fun getStatus(key: String): AuthState

    suspend fun fetchAccount(key: String): AuthState

    suspend fun requestToken(key: String): AuthState

    suspend fun removeContact(contact: Contact)

    suspend fun disconnect()

    suspend fun lookupItem(key: String): AuthState
    suspend fun clearSession()

}
