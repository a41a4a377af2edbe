/*
 * Declares a Kotlin suspend-style fetch that takes parameters and a Continuation for an ApiResult,
 * returning Object so the call can complete or suspend.
 */
package com.pelvinex.android.vdca.app.fetch;

import com.pelvinex.android.vdca.app.logging3.ApiResult;

import kotlin.coroutines.Continuation;

public interface SuspendFetcher<T, R> {
    Object fetch(T params, Continuation<? super ApiResult<R>> continuation);
}
