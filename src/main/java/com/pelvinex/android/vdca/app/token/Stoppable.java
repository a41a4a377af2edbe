/*
 * Coroutine-style stop and start operations, each completing with Unit through its continuation.
 */
package com.pelvinex.android.vdca.app.token;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public interface Stoppable {

    Object stop(Continuation<? super Unit> continuation);

    Object start(Continuation<? super Unit> continuation);

}
