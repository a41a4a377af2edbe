package com.pelvinex.android.vdca.app.pushdispatch;

import com.pelvinex.android.vdca.app.provisioning.Listener;
import com.pelvinex.android.vdca.app.provisioning.Request2;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * This is the compiled suspend form; it returns Unit or COROUTINE_SUSPENDED.
 */
public interface RequestDispatcher {
    public <T extends Listener> Object dispatch(Request2<T> requestType, Continuation<? super Unit> continuation);
}
