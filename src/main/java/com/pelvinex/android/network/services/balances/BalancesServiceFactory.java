/*
 * Dagger factory for BalancesService. get goes through createService, which reads the API and
 * AppIdentity providers on each call and passes them to newService, so every get returns a new
 * BalancesService.
 */
package com.pelvinex.android.network.services.balances;

import com.pelvinex.android.vdca.app.network.AppIdentity;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class BalancesServiceFactory implements Factory<BalancesService> {
  private final Provider<IBalancesServiceAPI> apiProvider;

  private final Provider<AppIdentity> appIdentityProvider;

  public BalancesServiceFactory(Provider<IBalancesServiceAPI> apiProvider,
      Provider<AppIdentity> appIdentityProvider) {
    this.apiProvider = apiProvider;
    this.appIdentityProvider = appIdentityProvider;
  }

  /**
   * Providers are queried here rather than in the constructor, so their scoping decides whether
   * instances are shared.
   */
  public BalancesService createService() {
    return newService(apiProvider.get(), appIdentityProvider.get());
  }

  @Override
  public BalancesService get() {
    return createService();
  }

  public static BalancesServiceFactory create(Provider<IBalancesServiceAPI> apiProvider,
      Provider<AppIdentity> appIdentityProvider) {
    return new BalancesServiceFactory(apiProvider, appIdentityProvider);
  }

  public static BalancesService newService(IBalancesServiceAPI api, AppIdentity appIdentity) {
    return new BalancesService(api, appIdentity);
  }
}
