package com.pelvinex.android.network.services.prelogin;

import com.pelvinex.android.vdca.app.network.AppIdentity;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Dagger factory for PreLoginService. It caches nothing, so every get() reads the providers and returns a
 * new service.
 */
public final class PreLoginService_Factory implements Factory<PreLoginService> {
  private final Provider<IPreLoginServiceAPI> apiProvider;

  private final Provider<AppIdentity> configProvider;

  public PreLoginService_Factory(Provider<IPreLoginServiceAPI> apiProvider,
      Provider<AppIdentity> configProvider) {
    this.apiProvider = apiProvider;
    this.configProvider = configProvider;
  }

  @Override
  public PreLoginService get() {
    return newInstance(apiProvider.get(), configProvider.get());
  }

  public static PreLoginService_Factory create(Provider<IPreLoginServiceAPI> apiProvider,
      Provider<AppIdentity> configProvider) {
    return new PreLoginService_Factory(apiProvider, configProvider);
  }

  public static PreLoginService newInstance(IPreLoginServiceAPI api, AppIdentity config) {
    return new PreLoginService(api, config);
  }
}
