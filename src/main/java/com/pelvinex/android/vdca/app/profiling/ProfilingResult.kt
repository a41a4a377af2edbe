package com.pelvinex.android.vdca.app.profiling

/**
 * Profiling result
 *
 * @property resultValue Result value
 * @property profilingStatus Profiling status
 */
internal data class ProfilingResult(val resultValue: String, val profilingStatus: ProfilingStatus2)
