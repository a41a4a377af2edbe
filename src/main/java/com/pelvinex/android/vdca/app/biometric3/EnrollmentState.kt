package com.pelvinex.android.vdca.app.biometric3

/** Biometric enrolment state of the session. */
enum class EnrollmentState {
    NEVER_LOGGED_IN,
    READY_TO_ENROLL,
    ENROLLED
}
