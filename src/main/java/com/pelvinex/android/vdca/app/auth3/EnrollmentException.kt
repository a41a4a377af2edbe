/*
 * Wraps an optional EnrollmentResult so that an enrollment failure can be thrown.
 */
package com.pelvinex.android.vdca.app.auth3

data class EnrollmentException(val enrollmentError: EnrollmentResult?) : Exception()
