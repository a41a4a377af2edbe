/*
 * Provides the common API object to the dependency graph. get() fetches a Retrofit.Builder from
 * its provider and sends it, with the ServiceApiModule given at construction, through the static
 * provide method, which null-checks the module's result.
 */
package com.pelvinex.android.vdca.app.di2;

import com.pelvinex.android.network.services.common.ICommonServiceAPI;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class CommonServiceFactory implements Factory<ICommonServiceAPI> {
  private final ServiceApiModule module;

  private final Provider<Retrofit.Builder> retrofitBuilderProvider;

  public CommonServiceFactory(
      ServiceApiModule module, Provider<Retrofit.Builder> retrofitBuilderProvider) {
    this.module = module;
    this.retrofitBuilderProvider = retrofitBuilderProvider;
  }

  @Override
  public ICommonServiceAPI get() {
    // A builder is requested on every call; the factory stores no service.
    return provideCommonService(module, retrofitBuilderProvider.get());
  }

  public static CommonServiceFactory create(ServiceApiModule module,
      Provider<Retrofit.Builder> retrofitBuilderProvider) {
    return new CommonServiceFactory(module, retrofitBuilderProvider);
  }

  public static ICommonServiceAPI provideCommonService(
      ServiceApiModule instance, Retrofit.Builder retrofitBuilder) {
    // Throws NullPointerException when the module returns null for this service.
    return Preconditions.checkNotNullFromProvides(instance.provideCommonService(retrofitBuilder));
  }
}
