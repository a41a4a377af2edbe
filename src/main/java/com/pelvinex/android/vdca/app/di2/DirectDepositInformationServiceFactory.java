/*
 * Produces the direct-deposit-information API object. get() obtains a Retrofit.Builder from its
 * provider and routes it through the static provide method into
 * ServiceApiModule.provideDirectDepositInformationService, null-checking the result. The
 * constructor stores both inputs as given without checking them, so a null module only fails once
 * get() runs.
 */
package com.pelvinex.android.vdca.app.di2;

import com.pelvinex.android.network.services.directdepositinformation.IDirectDepositInformationServiceAPI;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class DirectDepositInformationServiceFactory
    implements Factory<IDirectDepositInformationServiceAPI> {
  private final ServiceApiModule module;

  private final Provider<Retrofit.Builder> retrofitBuilderProvider;

  public DirectDepositInformationServiceFactory(
      ServiceApiModule module, Provider<Retrofit.Builder> retrofitBuilderProvider) {
    this.module = module;
    this.retrofitBuilderProvider = retrofitBuilderProvider;
  }

  @Override
  public IDirectDepositInformationServiceAPI get() {
    // The builder provider is read on each call, so every get() reaches the module again.
    return provideDirectDepositInformationService(module, retrofitBuilderProvider.get());
  }

  public static DirectDepositInformationServiceFactory create(ServiceApiModule module,
      Provider<Retrofit.Builder> retrofitBuilderProvider) {
    return new DirectDepositInformationServiceFactory(module, retrofitBuilderProvider);
  }

  public static IDirectDepositInformationServiceAPI provideDirectDepositInformationService(
      ServiceApiModule instance, Retrofit.Builder retrofitBuilder) {
    // A null return from the module is turned into a NullPointerException here.
    return Preconditions.checkNotNullFromProvides(instance.provideDirectDepositInformationService(retrofitBuilder));
  }
}
