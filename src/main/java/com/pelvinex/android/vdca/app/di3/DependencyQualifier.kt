package com.pelvinex.android.vdca.app.di3

/**
 * Names under which the enrolment graph keeps values of a plain type (a Boolean, a String).
 */
object DependencyQualifier {
    /** Whether the user may turn on alerts during enrolment. */
    const val ALERTS_ALLOWED = "alerts_allowed"
}
