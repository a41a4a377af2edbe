/*
 * Supplies the HttpLoggingInterceptor built by CoreModule.provideLoggingInterceptor, whose level
 * depends on whether console logging is enabled at the time of the call. A fresh interceptor is
 * requested on every get().
 */
package com.pelvinex.android.vdca.app.di2;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import okhttp3.logging.HttpLoggingInterceptor;

public final class LoggingInterceptorFactory implements Factory<HttpLoggingInterceptor> {
  private final CoreModule module;

  public LoggingInterceptorFactory(CoreModule module) {
    this.module = module;
  }

  @Override
  public HttpLoggingInterceptor get() {
    return provide();
  }

  public HttpLoggingInterceptor provide() {
    return provideLoggingInterceptor(module);
  }

  public static LoggingInterceptorFactory create(CoreModule module) {
    return new LoggingInterceptorFactory(module);
  }

  public static HttpLoggingInterceptor provideLoggingInterceptor(CoreModule instance) {
    // A null from the module raises a NullPointerException here.
    return Preconditions.checkNotNullFromProvides(instance.provideLoggingInterceptor());
  }
}
