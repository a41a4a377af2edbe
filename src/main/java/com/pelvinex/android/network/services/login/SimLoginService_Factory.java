package com.pelvinex.android.network.services.login;

import com.pelvinex.android.vdca.app.network.AppIdentity;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Dagger factory for SimLoginService. It caches nothing, so every get() reads the providers and returns a
 * new service.
 */
public final class SimLoginService_Factory implements Factory<SimLoginService> {
  private final Provider<ISimLoginServicesAPI> simApiProvider;

  private final Provider<ILoginServicesAPI> apiProvider;

  private final Provider<AppIdentity> configProvider;

  public SimLoginService_Factory(Provider<ISimLoginServicesAPI> simApiProvider,
      Provider<ILoginServicesAPI> apiProvider,
      Provider<AppIdentity> configProvider) {
    this.simApiProvider = simApiProvider;
    this.apiProvider = apiProvider;
    this.configProvider = configProvider;
  }

  @Override
  public SimLoginService get() {
    return newInstance(simApiProvider.get(), apiProvider.get(), configProvider.get());
  }

  public static SimLoginService_Factory create(Provider<ISimLoginServicesAPI> simApiProvider,
      Provider<ILoginServicesAPI> apiProvider,
      Provider<AppIdentity> configProvider) {
    return new SimLoginService_Factory(simApiProvider, apiProvider, configProvider);
  }

  public static SimLoginService newInstance(ISimLoginServicesAPI simApi, ILoginServicesAPI api, AppIdentity config) {
    return new SimLoginService(simApi, api, config);
  }
}
