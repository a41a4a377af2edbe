/*
 * Supplies Context by calling provideContext on an ApplicationModule and passing the result
 * through Dagger's non-null check; get and contextFromModule both reach that static helper with
 * the module field.
 */
package com.pelvinex.android.vdca.app.di;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ApplicationContextFactory implements Factory {
  private ApplicationModule module;

  @Override
  public Object get() {

    return contextFromModule();
  }

  public Context contextFromModule() {

    return provideContext(module);
  }

  public static Context provideContext(ApplicationModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideContext());
  }
}
