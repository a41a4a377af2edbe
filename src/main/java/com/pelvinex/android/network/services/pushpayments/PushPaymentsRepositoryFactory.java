/*
 * Dagger Factory that builds a PushPaymentsRepositoryImpl from a provided API interface and
 * AppIdentity.
 */
package com.pelvinex.android.network.services.pushpayments;

import com.pelvinex.android.vdca.app.network.AppIdentity;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PushPaymentsRepositoryFactory implements Factory<PushPaymentsRepositoryImpl> {
  private final Provider<IPushPaymentsServicesAPI> apiProvider;

  private final Provider<AppIdentity> configProvider;

  public PushPaymentsRepositoryFactory(Provider<IPushPaymentsServicesAPI> apiProvider,
      Provider<AppIdentity> configProvider) {
    this.apiProvider = apiProvider;
    this.configProvider = configProvider;
  }

  @Override
  public PushPaymentsRepositoryImpl get() {
    // Both providers are asked again on every get(), and provideRepository always constructs a new
    // instance, so this factory does no caching itself.
    return provideRepository(apiProvider.get(), configProvider.get());
  }

  /**
   * Static entry point used to wire the factory from two providers.
   */
  public static PushPaymentsRepositoryFactory create(
      Provider<IPushPaymentsServicesAPI> apiProvider, Provider<AppIdentity> configProvider) {
    return new PushPaymentsRepositoryFactory(apiProvider, configProvider);
  }

  /**
   * Lets callers that already hold the dependencies build the repository without going through
   * providers.
   */
  public static PushPaymentsRepositoryImpl provideRepository(IPushPaymentsServicesAPI api,
      AppIdentity config) {
    return new PushPaymentsRepositoryImpl(api, config);
  }
}
