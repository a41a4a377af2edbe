/*
 * Bundles the password-change credentials with a Data payload in one request object.
 */
package com.pelvinex.android.vdca.app.changepassword2

data class ChangePasswordRequest(
    val credentials: ChangePasswordCredentials,
    val data: Data
)
