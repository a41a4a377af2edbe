/*
 * Dagger Factory that builds a ReceiveMoneyServiceImpl from a provided alias API and AppIdentity.
 */
package com.pelvinex.android.network.services.receivemoney;

import com.pelvinex.android.vdca.app.network.AppIdentity;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ReceiveMoneyServiceFactory implements Factory<ReceiveMoneyServiceImpl> {
  private final Provider<IReceiveMoneyServiceAPI> apiProvider;

  private final Provider<AppIdentity> configProvider;

  public ReceiveMoneyServiceFactory(Provider<IReceiveMoneyServiceAPI> apiProvider,
      Provider<AppIdentity> configProvider) {
    this.apiProvider = apiProvider;
    this.configProvider = configProvider;
  }

  @Override
  public ReceiveMoneyServiceImpl get() {
    // Each get() resolves both providers again and returns a freshly constructed service, with no
    // caching here.
    return provideService(apiProvider.get(), configProvider.get());
  }

  public static ReceiveMoneyServiceFactory create(Provider<IReceiveMoneyServiceAPI> apiProvider,
      Provider<AppIdentity> configProvider) {
    return new ReceiveMoneyServiceFactory(apiProvider, configProvider);
  }

  /**
   * Static constructor path for callers that already hold both dependencies instead of providers.
   */
  public static ReceiveMoneyServiceImpl provideService(IReceiveMoneyServiceAPI api,
      AppIdentity config) {
    return new ReceiveMoneyServiceImpl(api, config);
  }
}
