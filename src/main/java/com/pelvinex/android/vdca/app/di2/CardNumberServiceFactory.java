/*
 * Supplies the card-number API object to the dependency graph. On each get() a Retrofit.Builder
 * comes from the provider, and the static provide method passes it to
 * ServiceApiModule.provideCardNumberService and null-checks the returned service.
 */
package com.pelvinex.android.vdca.app.di2;

import com.pelvinex.android.network.services.cardnumber.ICardNumberServiceAPI;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class CardNumberServiceFactory implements Factory<ICardNumberServiceAPI> {
  private final ServiceApiModule module;

  private final Provider<Retrofit.Builder> retrofitBuilderProvider;

  public CardNumberServiceFactory(
      ServiceApiModule module, Provider<Retrofit.Builder> retrofitBuilderProvider) {
    this.module = module;
    this.retrofitBuilderProvider = retrofitBuilderProvider;
  }

  @Override
  public ICardNumberServiceAPI get() {
    // Builder lookup happens on every call, so repeated get() calls repeat the module call too.
    return provideCardNumberService(module, retrofitBuilderProvider.get());
  }

  public static CardNumberServiceFactory create(ServiceApiModule module,
      Provider<Retrofit.Builder> retrofitBuilderProvider) {
    return new CardNumberServiceFactory(module, retrofitBuilderProvider);
  }

  public static ICardNumberServiceAPI provideCardNumberService(
      ServiceApiModule instance, Retrofit.Builder retrofitBuilder) {
    // A null service from the module causes a NullPointerException here rather than later at first
    // use.
    return Preconditions.checkNotNullFromProvides(instance.provideCardNumberService(retrofitBuilder));
  }
}
