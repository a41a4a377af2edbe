/*
 * Builds a Processor for one model source from a CoroutineScopeHolder and that source; the source
 * type T fixes which Processor type is returned.
 */
package com.pelvinex.android.vdca.app.factory;

import com.pelvinex.android.vdca.app.config3.Processor;
import com.pelvinex.android.vdca.app.coroutines2.CoroutineScopeHolder;
import com.pelvinex.mobileEnablement.model.ModelItem;
import com.pelvinex.mobileEnablement.model.ModelSource;

public interface ProcessorFactory<T extends ModelSource<? extends ModelItem>> {
  Processor<T> createProcessor(CoroutineScopeHolder scopeHolder, T source);
}
