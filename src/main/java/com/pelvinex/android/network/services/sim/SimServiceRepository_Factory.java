package com.pelvinex.android.network.services.sim;

import com.pelvinex.android.vdca.app.network.AppIdentity;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Dagger factory for SimServiceRepository. It caches nothing, so every get() reads the providers and returns a
 * new service.
 */
public final class SimServiceRepository_Factory implements Factory<SimServiceRepository> {
  private final Provider<ISimServiceAPI> apiProvider;

  private final Provider<AppIdentity> configProvider;

  public SimServiceRepository_Factory(Provider<ISimServiceAPI> apiProvider,
      Provider<AppIdentity> configProvider) {
    this.apiProvider = apiProvider;
    this.configProvider = configProvider;
  }

  @Override
  public SimServiceRepository get() {
    return newInstance(apiProvider.get(), configProvider.get());
  }

  public static SimServiceRepository_Factory create(Provider<ISimServiceAPI> apiProvider,
      Provider<AppIdentity> configProvider) {
    return new SimServiceRepository_Factory(apiProvider, configProvider);
  }

  public static SimServiceRepository newInstance(ISimServiceAPI api, AppIdentity config) {
    return new SimServiceRepository(api, config);
  }
}
