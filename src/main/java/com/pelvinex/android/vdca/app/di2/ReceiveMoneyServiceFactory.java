/*
 * Supplies the receive-money service API for injection: get() requests a Retrofit.Builder from the
 * injected provider and passes it, with the stored ServiceApiModule, to the static
 * provideReceiveMoneyService, which turns a null result into a NullPointerException.
 */
package com.pelvinex.android.vdca.app.di2;

import com.pelvinex.android.network.services.receivemoney.IReceiveMoneyServiceAPI;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class ReceiveMoneyServiceFactory implements Factory<IReceiveMoneyServiceAPI> {
  private final ServiceApiModule component;

  private final Provider<Retrofit.Builder> retrofitBuilderProvider;

  public ReceiveMoneyServiceFactory(ServiceApiModule component,
      Provider<Retrofit.Builder> retrofitBuilderProvider) {
    this.component = component;
    this.retrofitBuilderProvider = retrofitBuilderProvider;
  }

  @Override
  public IReceiveMoneyServiceAPI get() {
    // The builder provider is consulted per call, so a change in what it returns takes effect on
    // the next get().
    return provideReceiveMoneyService(component, retrofitBuilderProvider.get());
  }

  public static ReceiveMoneyServiceFactory create(ServiceApiModule component,
      Provider<Retrofit.Builder> retrofitBuilderProvider) {
    return new ReceiveMoneyServiceFactory(component, retrofitBuilderProvider);
  }

  public static IReceiveMoneyServiceAPI provideReceiveMoneyService(ServiceApiModule component,
      Retrofit.Builder builder) {
    return Preconditions.checkNotNullFromProvides(component.provideReceiveMoneyService(builder));
  }
}
