/*
 * Wraps reset-password credentials as the single property of a request body.
 */
package com.pelvinex.android.vdca.app.auth5

data class ResetPasswordRequest(
        val credentials: ResetPasswordCredentials)
