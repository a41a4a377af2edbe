package com.pelvinex.android.vdca.app.profiling2

/** The device profilers [ProfilerFactory] can create. */
enum class ProfilerType {
    /** ThreatMetrix device profiling. */
    THM
}
