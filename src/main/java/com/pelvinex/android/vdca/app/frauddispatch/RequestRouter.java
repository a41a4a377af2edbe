package com.pelvinex.android.vdca.app.frauddispatch;

import com.pelvinex.android.vdca.app.launch.CallbackListener;
import com.pelvinex.android.vdca.app.launch.CallbackRequest;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * This is the compiled suspend form; it returns Unit or COROUTINE_SUSPENDED.
 */
public interface RequestRouter {

    public <T extends CallbackListener> Object route(CallbackRequest<T> request, Continuation<? super Unit> continuation);

}
