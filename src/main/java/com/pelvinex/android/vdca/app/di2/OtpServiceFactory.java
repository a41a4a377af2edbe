/*
 * Provides the OTP API object for injection. get() fetches a Retrofit.Builder from its provider
 * and sends it through the static provide method to ServiceApiModule.provideOtpServices,
 * null-checking the returned service.
 */
package com.pelvinex.android.vdca.app.di2;

import com.pelvinex.android.network.services.oneTimePassword.IOtpServicesAPI;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class OtpServiceFactory implements Factory<IOtpServicesAPI> {
  private final ServiceApiModule module;

  private final Provider<Retrofit.Builder> retrofitBuilderProvider;

  public OtpServiceFactory(
      ServiceApiModule module, Provider<Retrofit.Builder> retrofitBuilderProvider) {
    this.module = module;
    this.retrofitBuilderProvider = retrofitBuilderProvider;
  }

  @Override
  public IOtpServicesAPI get() {
    // Each call repeats the provider lookup, so the module is asked again every time.
    return provideOtpService(module, retrofitBuilderProvider.get());
  }

  public static OtpServiceFactory create(ServiceApiModule module,
      Provider<Retrofit.Builder> retrofitBuilderProvider) {
    return new OtpServiceFactory(module, retrofitBuilderProvider);
  }

  public static IOtpServicesAPI provideOtpService(
      ServiceApiModule instance, Retrofit.Builder retrofitBuilder) {
    // A null from the module surfaces here as a NullPointerException.
    return Preconditions.checkNotNullFromProvides(instance.provideOtpServices(retrofitBuilder));
  }
}
