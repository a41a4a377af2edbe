package com.pelvinex.android.vdca.app.auth5

/** Types of the probes a subject asks for; a [Probe]'s type holds the name. */
enum class ProbeType {
    SOLVE_CHALLENGE,
    ACCEPT_TNC,
    VERIFY_USERNAME
}
