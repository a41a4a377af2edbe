/*
 * Holds the GUID identifying the signed-in user.
 */
package com.pelvinex.android.vdca.app.auth3

data class SignInState(val userGuid: String)
