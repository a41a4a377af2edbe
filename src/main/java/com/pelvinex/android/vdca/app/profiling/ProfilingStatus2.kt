package com.pelvinex.android.vdca.app.profiling

/**
 * Profiling status code
 *
 * @property profilingStatusCode See [ProfilingStatus]
 * @property message Optional status message
 */
internal data class ProfilingStatus2(val profilingStatusCode: ProfilingStatus, var message: String? = null) {
    override fun toString(): String =
        "ProfilingStatus(profilingStatusCode=" + profilingStatusCode + ", message=" + message + ")"
}
