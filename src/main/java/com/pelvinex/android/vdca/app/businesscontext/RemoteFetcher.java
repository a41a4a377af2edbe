/*
 * Coroutine-style fetch for a ForgotUsernameRequest, whose continuation receives an ApiResult
 * carrying Unit.
 */
package com.pelvinex.android.vdca.app.businesscontext;

import com.pelvinex.android.vdca.app.logging3.ApiResult;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public interface RemoteFetcher {
    Object fetch(ForgotUsernameRequest forgotUsernameRequest, Continuation<? super ApiResult<Unit>> continuation);
}
