/*
 * Suspending factory that builds a Launcher from dependencies of type D.
 */
package com.pelvinex.android.vdca.app.combine;

import kotlin.coroutines.Continuation;

public interface LauncherFactory<D, I, O> {
  Object init(D dependencies, Continuation<? super Launcher<I, O>> continuation);
}
