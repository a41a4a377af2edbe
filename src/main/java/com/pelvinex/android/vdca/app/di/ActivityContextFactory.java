/*
 * Hands the activity Context to Dagger: get and provideContext both route to the static helper,
 * which reads the Context from the ActivityModule passed in at construction.
 */
package com.pelvinex.android.vdca.app.di;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ActivityContextFactory implements Factory {
  private final ActivityModule module;

  @Override
  public Object get() {
    return provideContext();
  }

  public ActivityContextFactory(ActivityModule module) {
    this.module = module;
  }

  public Context provideContext() {
    return provideContextFromModule(module);
  }

  public static ActivityContextFactory create(ActivityModule module) {
    return new ActivityContextFactory(module);
  }

  public static Context provideContextFromModule(ActivityModule instance) {
    // Dagger's check throws if the module returns null, so a null Context is never injected.
    return Preconditions.checkNotNullFromProvides(instance.provideContext());
  }
}
