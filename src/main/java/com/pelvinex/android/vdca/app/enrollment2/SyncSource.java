/*
 * Coroutine-style source that delivers an EnrollConfig through the supplied Continuation.
 */
package com.pelvinex.android.vdca.app.enrollment2;

import com.pelvinex.android.vdca.app.auth3.EnrollConfig;

import kotlin.coroutines.Continuation;

public interface SyncSource {

    Object fetchEnrollConfig(Continuation<? super EnrollConfig> $completion);
}
