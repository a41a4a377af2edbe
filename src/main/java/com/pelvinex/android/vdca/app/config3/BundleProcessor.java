package com.pelvinex.android.vdca.app.config3;

import android.os.Bundle;

import com.pelvinex.mobileEnablement.model.d;
import com.pelvinex.mobileEnablement.model.f;

import kotlin.coroutines.Continuation;

public interface BundleProcessor<T extends f<? extends d>> {
  Object transformBundle(T source, Bundle bundle, Continuation<? super Bundle> continuation);
}
