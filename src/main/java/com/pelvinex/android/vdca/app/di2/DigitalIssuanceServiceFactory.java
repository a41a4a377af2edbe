/*
 * Supplies the digital-issuance API object to the dependency graph. On each get() a
 * Retrofit.Builder is fetched from the provider and handed, with the stored ServiceApiModule, to
 * the static provide method, which returns the module's service after a null check.
 */
package com.pelvinex.android.vdca.app.di2;

import com.pelvinex.android.network.services.di.IDigitalIssuanceServiceAPI;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class DigitalIssuanceServiceFactory implements Factory<IDigitalIssuanceServiceAPI> {
  private final ServiceApiModule module;

  private final Provider<Retrofit.Builder> retrofitBuilderProvider;

  public DigitalIssuanceServiceFactory(
      ServiceApiModule module, Provider<Retrofit.Builder> retrofitBuilderProvider) {
    this.module = module;
    this.retrofitBuilderProvider = retrofitBuilderProvider;
  }

  @Override
  public IDigitalIssuanceServiceAPI get() {
    // Each call repeats the provider lookup; this factory keeps no service of its own.
    return provideDigitalIssuanceService(module, retrofitBuilderProvider.get());
  }

  public static DigitalIssuanceServiceFactory create(ServiceApiModule module,
      Provider<Retrofit.Builder> retrofitBuilderProvider) {
    return new DigitalIssuanceServiceFactory(module, retrofitBuilderProvider);
  }

  public static IDigitalIssuanceServiceAPI provideDigitalIssuanceService(
      ServiceApiModule instance, Retrofit.Builder retrofitBuilder) {
    // Fails with NullPointerException if the module produces null.
    return Preconditions.checkNotNullFromProvides(instance.provideDigitalIssuanceService(retrofitBuilder));
  }
}
