package com.pelvinex.android.vdca.app.chain;

import com.pelvinex.android.vdca.app.sync.Syncable;
import com.pelvinex.android.vdca.app.sync.SyncItem;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/** Defines a suspendable handler for one syncable event type. */
public interface EventHandler<T extends Syncable<? extends SyncItem>> {
    Object handle(T event, Continuation<? super Unit> continuation);
}
