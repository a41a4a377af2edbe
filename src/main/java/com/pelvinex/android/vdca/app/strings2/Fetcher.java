/*
 * Declares a Kotlin-style suspending fetch of EnrollConfig, whose result or suspension marker
 * comes back as Object.
 */
package com.pelvinex.android.vdca.app.strings2;

import com.pelvinex.android.vdca.app.auth3.EnrollConfig;

import kotlin.coroutines.Continuation;

/**
 * `Enroll config` fetcher abstraction.
 */
public interface Fetcher {

    Object fetch(Continuation<? super EnrollConfig> async);
}
