/*
 * Coroutine-style handler that processes one Request2 whose payload is an ErrorCallback,
 * completing with Unit.
 */
package com.pelvinex.android.vdca.app.handler2;

import com.pelvinex.android.vdca.app.pagecache.ErrorCallback;
import com.pelvinex.android.vdca.app.pagecache.Request2;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public interface RequestHandler {
    Object handle(Request2<? extends ErrorCallback> request, Continuation<? super Unit> continuation);
}
