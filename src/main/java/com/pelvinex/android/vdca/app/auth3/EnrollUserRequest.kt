/*
 * Carries the details a user submits to enroll, including their locale.
 */
package com.pelvinex.android.vdca.app.auth3

import java.util.Locale

data class EnrollUserRequest(
    val firstName: String,
    val lastName: String,
    val email: String,
    val username: String,
    val password: String,
    val locale: Locale
)
