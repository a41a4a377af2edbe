/*
 * Supplies the Otvc API object to the dependency graph. get() takes a Retrofit.Builder from the
 * injected provider and delegates to the static provide method, which calls
 * ServiceApiModule.provideOtvcServices and rejects null.
 */
package com.pelvinex.android.vdca.app.di2;

import com.pelvinex.android.network.services.otvc.IOtvcServicesAPI;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class OtvcServiceFactory implements Factory<IOtvcServicesAPI> {
  private final ServiceApiModule module;

  private final Provider<Retrofit.Builder> retrofitBuilderProvider;

  public OtvcServiceFactory(
      ServiceApiModule module, Provider<Retrofit.Builder> retrofitBuilderProvider) {
    this.module = module;
    this.retrofitBuilderProvider = retrofitBuilderProvider;
  }

  @Override
  public IOtvcServicesAPI get() {
    // Builder and service are fetched anew per call; this factory stores neither.
    return provideOtvcService(module, retrofitBuilderProvider.get());
  }

  public static OtvcServiceFactory create(ServiceApiModule module,
      Provider<Retrofit.Builder> retrofitBuilderProvider) {
    return new OtvcServiceFactory(module, retrofitBuilderProvider);
  }

  public static IOtvcServicesAPI provideOtvcService(
      ServiceApiModule instance, Retrofit.Builder retrofitBuilder) {
    // Throws NullPointerException when the module returns null.
    return Preconditions.checkNotNullFromProvides(instance.provideOtvcServices(retrofitBuilder));
  }
}
