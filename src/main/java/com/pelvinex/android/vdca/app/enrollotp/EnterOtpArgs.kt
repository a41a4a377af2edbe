/*
 * Immutable value holding a user's email, first name, last name and username, compared by value.
 */
package com.pelvinex.android.vdca.app.enrollotp

data class EnterOtpArgs(
    val email: String,
    val firstName: String,
    val lastName: String,
    val userName: String
)
