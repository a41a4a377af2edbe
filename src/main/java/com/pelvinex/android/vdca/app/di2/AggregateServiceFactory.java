/*
 * Builds the aggregate API object when the dependency graph asks for one. get() reads a
 * Retrofit.Builder from its provider and delegates to the static provide method, which calls the
 * ServiceApiModule and null-checks what it returns.
 */
package com.pelvinex.android.vdca.app.di2;

import com.pelvinex.android.network.services.aggregate.IAggregateServiceAPI;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class AggregateServiceFactory implements Factory<IAggregateServiceAPI> {
  private final ServiceApiModule module;

  private final Provider<Retrofit.Builder> retrofitBuilderProvider;

  public AggregateServiceFactory(
      ServiceApiModule module, Provider<Retrofit.Builder> retrofitBuilderProvider) {
    this.module = module;
    this.retrofitBuilderProvider = retrofitBuilderProvider;
  }

  @Override
  public IAggregateServiceAPI get() {
    // The provider is consulted on each call, so the module receives whatever builder that
    // provider currently yields.
    return provideAggregateService(module, retrofitBuilderProvider.get());
  }

  public static AggregateServiceFactory create(ServiceApiModule module,
      Provider<Retrofit.Builder> retrofitBuilderProvider) {
    return new AggregateServiceFactory(module, retrofitBuilderProvider);
  }

  public static IAggregateServiceAPI provideAggregateService(
      ServiceApiModule instance, Retrofit.Builder retrofitBuilder) {
    // Throws NullPointerException if the module yields null rather than returning it.
    return Preconditions.checkNotNullFromProvides(instance.provideAggregateService(retrofitBuilder));
  }
}
