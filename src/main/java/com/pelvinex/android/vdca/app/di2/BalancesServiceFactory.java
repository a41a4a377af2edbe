/*
 * Provides the balances API object for injection. get() obtains a Retrofit.Builder from its
 * provider and hands it, together with the ServiceApiModule fixed at construction, to the static
 * provide method, which returns the module's result after a null check.
 */
package com.pelvinex.android.vdca.app.di2;

import com.pelvinex.android.network.services.balances.IBalancesServiceAPI;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class BalancesServiceFactory implements Factory<IBalancesServiceAPI> {
  private final ServiceApiModule module;

  private final Provider<Retrofit.Builder> retrofitBuilderProvider;

  public BalancesServiceFactory(
      ServiceApiModule module, Provider<Retrofit.Builder> retrofitBuilderProvider) {
    this.module = module;
    this.retrofitBuilderProvider = retrofitBuilderProvider;
  }

  @Override
  public IBalancesServiceAPI get() {
    // The builder is fetched anew per call; this class keeps no service of its own.
    return provideBalancesService(module, retrofitBuilderProvider.get());
  }

  public static BalancesServiceFactory create(ServiceApiModule module,
      Provider<Retrofit.Builder> retrofitBuilderProvider) {
    return new BalancesServiceFactory(module, retrofitBuilderProvider);
  }

  public static IBalancesServiceAPI provideBalancesService(
      ServiceApiModule instance, Retrofit.Builder retrofitBuilder) {
    // Fails with NullPointerException when the module returns null.
    return Preconditions.checkNotNullFromProvides(instance.provideBalancesService(retrofitBuilder));
  }
}
