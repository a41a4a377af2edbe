/*
 * Holds the result of a completed login: authenticated details, username, credential used and an
 * optional message resource.
 */
package com.pelvinex.loginUi

import com.pelvinex.android.vdca.app.auth5.UserAuthenticatedDetails
import com.pelvinex.android.vdca.app.auth6.LoginCredential

data class LoginFeatureOutput(
    val token: UserAuthenticatedDetails,
    val username: String,
    val signInInput: LoginCredential,
    val messageResId: Int?
)
