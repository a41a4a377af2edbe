/*
 * Supplies an AuthInterceptor to the dependency graph by handing each request to
 * CoreModule.provideAuthInterceptor on the module held since construction, with nothing cached
 * between calls.
 */
package com.pelvinex.android.vdca.app.di2;

import com.pelvinex.android.vdca.app.network.AuthInterceptor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AuthInterceptorFactory implements Factory<AuthInterceptor> {
  private final CoreModule module;

  public AuthInterceptorFactory(CoreModule module) {
    this.module = module;
  }

  @Override
  public AuthInterceptor get() {
    return provide();
  }

  public AuthInterceptor provide() {
    return provideAuthInterceptor(module);
  }

  public static AuthInterceptorFactory create(CoreModule module) {
    return new AuthInterceptorFactory(module);
  }

  public static AuthInterceptor provideAuthInterceptor(CoreModule instance) {
    // checkNotNullFromProvides throws a NullPointerException if the module returns null, so
    // callers never receive null.
    return Preconditions.checkNotNullFromProvides(instance.provideAuthInterceptor());
  }
}
