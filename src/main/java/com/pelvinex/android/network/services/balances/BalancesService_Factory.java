package com.pelvinex.android.network.services.balances;

import com.pelvinex.android.vdca.app.network.AppIdentity;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Dagger factory for BalancesService. It caches nothing, so every get() reads the providers and returns a
 * new service.
 */
public final class BalancesService_Factory implements Factory<BalancesService> {
  private final Provider<IBalancesServiceAPI> apiProvider;

  private final Provider<AppIdentity> configProvider;

  public BalancesService_Factory(Provider<IBalancesServiceAPI> apiProvider,
      Provider<AppIdentity> configProvider) {
    this.apiProvider = apiProvider;
    this.configProvider = configProvider;
  }

  @Override
  public BalancesService get() {
    return newInstance(apiProvider.get(), configProvider.get());
  }

  public static BalancesService_Factory create(Provider<IBalancesServiceAPI> apiProvider,
      Provider<AppIdentity> configProvider) {
    return new BalancesService_Factory(apiProvider, configProvider);
  }

  public static BalancesService newInstance(IBalancesServiceAPI api, AppIdentity config) {
    return new BalancesService(api, config);
  }
}
