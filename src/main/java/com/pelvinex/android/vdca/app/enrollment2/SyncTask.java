/*
 * Submits an EnrollmentRequest as a coroutine call whose ApiResult wraps Unit, carrying no payload
 * beyond the result itself.
 */
package com.pelvinex.android.vdca.app.enrollment2;

import com.pelvinex.android.vdca.app.auth5.EnrollmentRequest;
import com.pelvinex.android.vdca.app.logging3.ApiResult;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public interface SyncTask {

    Object submit(EnrollmentRequest identifier, Continuation<? super ApiResult<Unit>> $completion);
}
