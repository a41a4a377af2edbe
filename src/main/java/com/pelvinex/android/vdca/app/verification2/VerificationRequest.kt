/*
 * Immutable value holding a verification request's identifier, its VerificationType and the value
 * to verify.
 */
package com.pelvinex.android.vdca.app.verification2

data class VerificationRequest(
    val VerificationRequestId : String,
    val type                  : VerificationType,
    val value                 : String
)
