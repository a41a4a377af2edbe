/*
 * Contract for saving a username and password pair and reading each back.
 */
package com.pelvinex.android.vdca.app.io

interface CredentialStore {
    fun saveCredentials(username: String, password: String)
    fun getUsername(): String
    fun getPassword(): String
}
