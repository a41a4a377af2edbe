/*
 * Provides the Ddt API object for injection. get() takes a Retrofit.Builder from the injected
 * provider and delegates to the static provide method, which calls the ServiceApiModule and
 * rejects a null result.
 */
package com.pelvinex.android.vdca.app.di2;

import com.pelvinex.android.network.services.ddt.IDdtServiceAPI;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class DdtServiceFactory implements Factory<IDdtServiceAPI> {
  private final ServiceApiModule module;

  private final Provider<Retrofit.Builder> retrofitBuilderProvider;

  public DdtServiceFactory(
      ServiceApiModule module, Provider<Retrofit.Builder> retrofitBuilderProvider) {
    this.module = module;
    this.retrofitBuilderProvider = retrofitBuilderProvider;
  }

  @Override
  public IDdtServiceAPI get() {
    // The builder provider is consulted every time this runs, so no instance is cached here.
    return provideDdtService(module, retrofitBuilderProvider.get());
  }

  public static DdtServiceFactory create(ServiceApiModule module,
      Provider<Retrofit.Builder> retrofitBuilderProvider) {
    return new DdtServiceFactory(module, retrofitBuilderProvider);
  }

  public static IDdtServiceAPI provideDdtService(
      ServiceApiModule instance, Retrofit.Builder retrofitBuilder) {
    // A null service from the module becomes a NullPointerException.
    return Preconditions.checkNotNullFromProvides(instance.provideDdtService(retrofitBuilder));
  }
}
