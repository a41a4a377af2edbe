/*
 * Holds the username and password that SessionService.createSession takes.
 */
package com.pelvinex.android.vdca.app.auth7

data class LoginPasswordRequest(
    val username: String,
    val password: String
)
