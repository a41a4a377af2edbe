/*
 * Suspending operation run over a model source for its effects; it completes with Unit and carries
 * no value.
 */
package com.pelvinex.android.vdca.app.config3;

import com.pelvinex.mobileEnablement.model.ModelItem;
import com.pelvinex.mobileEnablement.model.ModelSource;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public interface Processor<T extends ModelSource<? extends ModelItem>> {
  Object process(T source, Continuation<? super Unit> continuation);
}
