/*
 * Supplies the enroll API object. get() takes a Retrofit.Builder from its provider and sends it
 * through the static provide method to ServiceApiModule.provideEnrollServices, whose name ends in
 * "Services", then null-checks the result.
 */
package com.pelvinex.android.vdca.app.di2;

import com.pelvinex.android.network.services.enroll.IEnrollServicesAPI;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class EnrollServiceFactory implements Factory<IEnrollServicesAPI> {
  private final ServiceApiModule module;

  private final Provider<Retrofit.Builder> retrofitBuilderProvider;

  public EnrollServiceFactory(
      ServiceApiModule module, Provider<Retrofit.Builder> retrofitBuilderProvider) {
    this.module = module;
    this.retrofitBuilderProvider = retrofitBuilderProvider;
  }

  @Override
  public IEnrollServicesAPI get() {
    // Each call re-reads the provider, so no service instance is kept here.
    return provideEnrollService(module, retrofitBuilderProvider.get());
  }

  public static EnrollServiceFactory create(ServiceApiModule module,
      Provider<Retrofit.Builder> retrofitBuilderProvider) {
    return new EnrollServiceFactory(module, retrofitBuilderProvider);
  }

  public static IEnrollServicesAPI provideEnrollService(
      ServiceApiModule instance, Retrofit.Builder retrofitBuilder) {
    // Throws NullPointerException if the module returns null.
    return Preconditions.checkNotNullFromProvides(instance.provideEnrollServices(retrofitBuilder));
  }
}
