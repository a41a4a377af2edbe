package com.pelvinex.android.vdca.app.profiling

/** Outcome of a device profiling run. */
enum class ProfilingStatus {
    Success,
    Failure,
    Timeout
}
