/*
 * Supplies the DMS API object for injection. get() pulls a Retrofit.Builder from its provider and
 * passes it, with the stored ServiceApiModule, to the static provide method, which null-checks
 * what the module returns.
 */
package com.pelvinex.android.vdca.app.di2;

import com.pelvinex.android.network.services.dms.IDMSServiceAPI;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class DmsServiceFactory implements Factory<IDMSServiceAPI> {
  private final ServiceApiModule module;

  private final Provider<Retrofit.Builder> retrofitBuilderProvider;

  public DmsServiceFactory(
      ServiceApiModule module, Provider<Retrofit.Builder> retrofitBuilderProvider) {
    this.module = module;
    this.retrofitBuilderProvider = retrofitBuilderProvider;
  }

  @Override
  public IDMSServiceAPI get() {
    // A fresh provider lookup happens per call; no service is cached by this class.
    return provideDmsService(module, retrofitBuilderProvider.get());
  }

  public static DmsServiceFactory create(ServiceApiModule module,
      Provider<Retrofit.Builder> retrofitBuilderProvider) {
    return new DmsServiceFactory(module, retrofitBuilderProvider);
  }

  public static IDMSServiceAPI provideDmsService(
      ServiceApiModule instance, Retrofit.Builder retrofitBuilder) {
    // Throws NullPointerException when the module returns null.
    return Preconditions.checkNotNullFromProvides(instance.provideDmsService(retrofitBuilder));
  }
}
