package com.pelvinex.android.vdca.app.failure

/** What a sign-in response still asks for: probes to answer, or nothing further. */
enum class AuthState {
    PROBES_PRESENT,
    NO_ACTION
}
