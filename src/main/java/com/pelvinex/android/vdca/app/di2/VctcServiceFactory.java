/*
 * Supplies the Vctc service API for injection: get() pulls a Retrofit.Builder from the provider
 * each time and hands it, with the stored ServiceApiModule, to the static provideVctcService,
 * which throws if the module returns null.
 */
package com.pelvinex.android.vdca.app.di2;

import com.pelvinex.android.network.services.vctc.IVctcServiceAPI;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class VctcServiceFactory implements Factory<IVctcServiceAPI> {
  private final ServiceApiModule component;

  private final Provider<Retrofit.Builder> retrofitBuilderProvider;

  public VctcServiceFactory(ServiceApiModule component,
      Provider<Retrofit.Builder> retrofitBuilderProvider) {
    this.component = component;
    this.retrofitBuilderProvider = retrofitBuilderProvider;
  }

  @Override
  public IVctcServiceAPI get() {
    // Nothing is cached, so repeated calls each reach provideVctcService with a builder fetched
    // just now.
    return provideVctcService(component, retrofitBuilderProvider.get());
  }

  public static VctcServiceFactory create(ServiceApiModule component,
      Provider<Retrofit.Builder> retrofitBuilderProvider) {
    return new VctcServiceFactory(component, retrofitBuilderProvider);
  }

  public static IVctcServiceAPI provideVctcService(ServiceApiModule component,
      Retrofit.Builder builder) {
    return Preconditions.checkNotNullFromProvides(component.provideVctcService(builder));
  }
}
