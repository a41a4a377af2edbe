package com.pelvinex.android.vdca.app.di3

/**
 * The enrolment input fields that each get their own validator; used as the Koin qualifier.
 */
enum class FieldKind {
    EMAIL,
    USER,
    OTP,
}
