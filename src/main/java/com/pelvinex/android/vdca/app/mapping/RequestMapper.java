/*
 * Builds an EventHandler for a syncable request within a ContextScope; the type bound makes
 * handler and request share one Syncable type.
 */
package com.pelvinex.android.vdca.app.mapping;

import com.pelvinex.android.vdca.app.chain.EventHandler;
import com.pelvinex.android.vdca.app.dispatch.ContextScope;
import com.pelvinex.android.vdca.app.sync.SyncItem;
import com.pelvinex.android.vdca.app.sync.Syncable;

public interface RequestMapper<T extends Syncable<? extends SyncItem>> {
    public EventHandler<T> map(ContextScope contextScope, T request);
}
