package com.pelvinex.mobileEnablement.module.inAppCore;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * When called from Java, each method takes a Continuation and returns Object, which may be the
 * suspension marker instead of Unit.
 */
public interface InAppCoreLifecycle {
    /**
     * Start event of the lifecycle (suspending)
     *
     */
    Object start(Continuation<? super Unit> continuation);

    /**
     * Stop event of the lifecycle (suspending)
     *
     */
    Object stop(Continuation<? super Unit> continuation);
}
