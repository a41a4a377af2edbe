package com.pelvinex.android.vdca.app.auth5

/** Verification status of a contact. */
enum class VerificationStatus {
    VERIFIED
}
