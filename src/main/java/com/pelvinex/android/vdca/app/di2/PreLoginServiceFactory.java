/*
 * Supplies the pre-login service API for injection: get() obtains a Retrofit.Builder from its
 * provider and forwards it, with the stored ServiceApiModule, to the static
 * providePreLoginService, which rejects a null result with a NullPointerException.
 */
package com.pelvinex.android.vdca.app.di2;

import com.pelvinex.android.network.services.prelogin.IPreLoginServiceAPI;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class PreLoginServiceFactory implements Factory<IPreLoginServiceAPI> {
  private final ServiceApiModule component;

  private final Provider<Retrofit.Builder> retrofitBuilderProvider;

  public PreLoginServiceFactory(ServiceApiModule component,
      Provider<Retrofit.Builder> retrofitBuilderProvider) {
    this.component = component;
    this.retrofitBuilderProvider = retrofitBuilderProvider;
  }

  @Override
  public IPreLoginServiceAPI get() {
    // A builder is requested per call and no result is kept, so caching depends on the caller.
    return providePreLoginService(component, retrofitBuilderProvider.get());
  }

  public static PreLoginServiceFactory create(ServiceApiModule component,
      Provider<Retrofit.Builder> retrofitBuilderProvider) {
    return new PreLoginServiceFactory(component, retrofitBuilderProvider);
  }

  public static IPreLoginServiceAPI providePreLoginService(ServiceApiModule component,
      Retrofit.Builder builder) {
    return Preconditions.checkNotNullFromProvides(component.providePreLoginService(builder));
  }
}
