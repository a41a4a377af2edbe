/*
 * Suspend-style contract that processes a Syncable together with an Android Bundle and yields a
 * Bundle through the Continuation-based Kotlin calling convention.
 */
package com.pelvinex.android.vdca.app.stepup3;

import android.os.Bundle;

import com.pelvinex.android.vdca.app.sync.SyncItem;
import com.pelvinex.android.vdca.app.sync.Syncable;

import kotlin.coroutines.Continuation;

public interface BundleProcessor<T extends Syncable<? extends SyncItem>> {
    Object processBundle(T syncable, Bundle bundle, Continuation<? super Bundle> continuation);
}
