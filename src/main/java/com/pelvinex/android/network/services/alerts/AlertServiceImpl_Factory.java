package com.pelvinex.android.network.services.alerts;

import com.pelvinex.android.vdca.app.network.AppIdentity;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Dagger factory for AlertServiceImpl. It caches nothing, so every get() reads the providers and returns a
 * new service.
 */
public final class AlertServiceImpl_Factory implements Factory<AlertServiceImpl> {
  private final Provider<IAlertServiceAPI> apiProvider;

  private final Provider<AppIdentity> configProvider;

  public AlertServiceImpl_Factory(Provider<IAlertServiceAPI> apiProvider,
      Provider<AppIdentity> configProvider) {
    this.apiProvider = apiProvider;
    this.configProvider = configProvider;
  }

  @Override
  public AlertServiceImpl get() {
    return newInstance(apiProvider.get(), configProvider.get());
  }

  public static AlertServiceImpl_Factory create(Provider<IAlertServiceAPI> apiProvider,
      Provider<AppIdentity> configProvider) {
    return new AlertServiceImpl_Factory(apiProvider, configProvider);
  }

  public static AlertServiceImpl newInstance(IAlertServiceAPI api, AppIdentity config) {
    return new AlertServiceImpl(api, config);
  }
}
