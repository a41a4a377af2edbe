/*
 * Supplies DispatcherProvider by calling the module's static provideDispatcherProvider and
 * checking that the result is not null. create returns one shared ServiceFactory held in a nested
 * class, which the JVM initializes only on first access.
 */
package com.pelvinex.android.vdca.app.di;

import com.pelvinex.android.vdca.app.dispatcher.DispatcherProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ServiceFactory implements Factory {
  @Override
  public Object get() {
    return dispatcherProvider();
  }

  public DispatcherProvider dispatcherProvider() {
    return provideService();
  }

  public static ServiceFactory create() {
    return Holder.INSTANCE;
  }

  public static DispatcherProvider provideService() {
    return Preconditions.checkNotNullFromProvides(ServiceBindingsModule.provideDispatcherProvider());
  }

  static final class Holder {
    static final ServiceFactory INSTANCE = new ServiceFactory();
  }
}
