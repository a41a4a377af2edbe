package com.pelvinex.android.network.services.di;

import com.pelvinex.android.vdca.app.network.AppIdentity;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Dagger factory for DigitalIssuanceServiceImpl. It caches nothing, so every get() reads the providers and returns a
 * new service.
 */
public final class DigitalIssuanceServiceImpl_Factory implements Factory<DigitalIssuanceServiceImpl> {
  private final Provider<IDigitalIssuanceServiceAPI> apiProvider;

  private final Provider<AppIdentity> configProvider;

  public DigitalIssuanceServiceImpl_Factory(Provider<IDigitalIssuanceServiceAPI> apiProvider,
      Provider<AppIdentity> configProvider) {
    this.apiProvider = apiProvider;
    this.configProvider = configProvider;
  }

  @Override
  public DigitalIssuanceServiceImpl get() {
    return newInstance(apiProvider.get(), configProvider.get());
  }

  public static DigitalIssuanceServiceImpl_Factory create(Provider<IDigitalIssuanceServiceAPI> apiProvider,
      Provider<AppIdentity> configProvider) {
    return new DigitalIssuanceServiceImpl_Factory(apiProvider, configProvider);
  }

  public static DigitalIssuanceServiceImpl newInstance(IDigitalIssuanceServiceAPI api, AppIdentity config) {
    return new DigitalIssuanceServiceImpl(api, config);
  }
}
