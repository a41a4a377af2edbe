/*
 * Each call creates a fresh profiler from ProfilerFactory, submits the config to it, then fetches
 * the result, either by suspending or through a Deferred.
 */
package com.pelvinex.android.vdca.app.profiling

import com.pelvinex.android.vdca.app.profiling2.ProfilerFactory
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async

internal class Profiler {
    suspend fun profile(config: ProfilingConfig): ProfilingResult {
        return ProfilerFactory
            .create()
            .also { it.submit(config) }
            .fetchResult()
    }

    /**
     * The config is submitted on the calling thread before this returns; only fetchResult runs in
     * GlobalScope, so the caller's scope does not cancel it.
     */
    fun profileAsync(config: ProfilingConfig): Deferred<ProfilingResult> {
        return ProfilerFactory
            .create()
            .also { it.submit(config) }
            .let { GlobalScope.async { it.fetchResult() } }
    }
}
