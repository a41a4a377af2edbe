/*
 * submit accepts a ProfilingConfig, and fetchResult yields a ProfilingResult, or the coroutine
 * suspension marker, through the Kotlin continuation.
 */
package com.pelvinex.android.vdca.app.profiling2;

import com.pelvinex.android.vdca.app.profiling.ProfilingConfig;
import com.pelvinex.android.vdca.app.profiling.ProfilingResult;

import kotlin.coroutines.Continuation;

public interface SuspendLoader {

    void submit(ProfilingConfig config);

    /** Suspending call in continuation-passing form. */
    Object fetchResult(Continuation<? super ProfilingResult> continuation);
}
