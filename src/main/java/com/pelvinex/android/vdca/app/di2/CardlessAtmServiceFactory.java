/*
 * Supplies the cardless-ATM API object for injection. Its get() pulls a Retrofit.Builder from the
 * injected provider and delegates to the static provide method, which calls the stored
 * ServiceApiModule and checks that the result is not null.
 */
package com.pelvinex.android.vdca.app.di2;

import com.pelvinex.android.network.services.cardlessatm.ICardlessAtmServiceAPI;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class CardlessAtmServiceFactory implements Factory<ICardlessAtmServiceAPI> {
  private final ServiceApiModule module;

  private final Provider<Retrofit.Builder> retrofitBuilderProvider;

  public CardlessAtmServiceFactory(
      ServiceApiModule module, Provider<Retrofit.Builder> retrofitBuilderProvider) {
    this.module = module;
    this.retrofitBuilderProvider = retrofitBuilderProvider;
  }

  @Override
  public ICardlessAtmServiceAPI get() {
    // The provider is read per call, so this factory hands out whatever the module builds each
    // time.
    return provideCardlessAtmService(module, retrofitBuilderProvider.get());
  }

  public static CardlessAtmServiceFactory create(ServiceApiModule module,
      Provider<Retrofit.Builder> retrofitBuilderProvider) {
    return new CardlessAtmServiceFactory(module, retrofitBuilderProvider);
  }

  public static ICardlessAtmServiceAPI provideCardlessAtmService(
      ServiceApiModule instance, Retrofit.Builder retrofitBuilder) {
    // A null from the module surfaces as a NullPointerException at this point.
    return Preconditions.checkNotNullFromProvides(instance.provideCardlessAtmService(retrofitBuilder));
  }
}
