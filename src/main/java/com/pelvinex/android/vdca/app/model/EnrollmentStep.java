package com.pelvinex.android.vdca.app.model;

/**
 * Where the user stands in enrolment: a new enrolment or an existing profile.
 */
public enum EnrollmentStep {
    NEW,
    EXISTING
}
