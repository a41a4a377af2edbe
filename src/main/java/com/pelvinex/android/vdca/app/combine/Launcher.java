package com.pelvinex.android.vdca.app.combine;

import kotlin.coroutines.Continuation;

public interface Launcher<I, O> {
  Object launch(I input, Continuation<? super O> continuation);
}
