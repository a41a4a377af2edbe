/*
 * Returns a profiler for the given type; THM is the default and, since the when is exhaustive with
 * one branch, the only type.
 */
package com.pelvinex.android.vdca.app.profiling2

class ProfilerFactory {
    companion object {
        fun create(type: ProfilerType = ProfilerType.THM): SuspendLoader {
            return when (type) {
                ProfilerType.THM -> return ThreatMetrixProfiler()
            }
        }
    }
}
