package com.pelvinex.android.vdca.app.config3;

import com.pelvinex.mobileEnablement.model.d;
import com.pelvinex.mobileEnablement.model.f;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public interface Processor<T extends f<? extends d>> {
  Object process(T source, Continuation<? super Unit> continuation);
}
