/*
 * Suspending step that takes a model source and a Bundle and completes with a transformed Bundle.
 */
package com.pelvinex.android.vdca.app.config3;

import android.os.Bundle;

import com.pelvinex.mobileEnablement.model.ModelItem;
import com.pelvinex.mobileEnablement.model.ModelSource;

import kotlin.coroutines.Continuation;

public interface BundleProcessor<T extends ModelSource<? extends ModelItem>> {
  Object transformBundle(T source, Bundle bundle, Continuation<? super Bundle> continuation);
}
