/*
 * Supplies the get-card API object to the dependency graph. get() reads a Retrofit.Builder from
 * the injected provider and delegates to the static provide method, which calls
 * ServiceApiModule.provideGetCardService and checks the result for null.
 */
package com.pelvinex.android.vdca.app.di2;

import com.pelvinex.android.network.services.getCard.IGetCardServiceAPI;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class GetCardServiceFactory implements Factory<IGetCardServiceAPI> {
  private final ServiceApiModule module;

  private final Provider<Retrofit.Builder> retrofitBuilderProvider;

  public GetCardServiceFactory(
      ServiceApiModule module, Provider<Retrofit.Builder> retrofitBuilderProvider) {
    this.module = module;
    this.retrofitBuilderProvider = retrofitBuilderProvider;
  }

  @Override
  public IGetCardServiceAPI get() {
    // Every call repeats the builder lookup and the module call; no instance is stored.
    return provideGetCardService(module, retrofitBuilderProvider.get());
  }

  public static GetCardServiceFactory create(ServiceApiModule module,
      Provider<Retrofit.Builder> retrofitBuilderProvider) {
    return new GetCardServiceFactory(module, retrofitBuilderProvider);
  }

  public static IGetCardServiceAPI provideGetCardService(
      ServiceApiModule instance, Retrofit.Builder retrofitBuilder) {
    // Fails with NullPointerException when the module gives back null.
    return Preconditions.checkNotNullFromProvides(instance.provideGetCardService(retrofitBuilder));
  }
}
