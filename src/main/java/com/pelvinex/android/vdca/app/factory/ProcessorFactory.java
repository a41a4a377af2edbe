package com.pelvinex.android.vdca.app.factory;

import com.pelvinex.android.vdca.app.config3.Processor;
import com.pelvinex.android.vdca.app.coroutines2.CoroutineScopeHolder;
import com.pelvinex.mobileEnablement.model.d;
import com.pelvinex.mobileEnablement.model.f;

public interface ProcessorFactory<T extends f<? extends d>> {
  Processor<T> createProcessor(CoroutineScopeHolder scopeHolder, T source);
}
