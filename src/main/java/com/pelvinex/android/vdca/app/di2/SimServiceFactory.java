/*
 * Supplies the SIM service API for injection: get() obtains a Retrofit.Builder from the provider
 * on each call and forwards it, with the stored ServiceApiModule, to the static provideSimService,
 * which rejects a null result.
 */
package com.pelvinex.android.vdca.app.di2;

import com.pelvinex.android.network.services.sim.ISimServiceAPI;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class SimServiceFactory implements Factory<ISimServiceAPI> {
  private final ServiceApiModule component;

  private final Provider<Retrofit.Builder> retrofitBuilderProvider;

  public SimServiceFactory(ServiceApiModule component,
      Provider<Retrofit.Builder> retrofitBuilderProvider) {
    this.component = component;
    this.retrofitBuilderProvider = retrofitBuilderProvider;
  }

  @Override
  public ISimServiceAPI get() {
    // The builder is fetched lazily per call, and no built service is kept here.
    return provideSimService(component, retrofitBuilderProvider.get());
  }

  public static SimServiceFactory create(ServiceApiModule component,
      Provider<Retrofit.Builder> retrofitBuilderProvider) {
    return new SimServiceFactory(component, retrofitBuilderProvider);
  }

  public static ISimServiceAPI provideSimService(ServiceApiModule component,
      Retrofit.Builder builder) {
    return Preconditions.checkNotNullFromProvides(component.provideSimService(builder));
  }
}
