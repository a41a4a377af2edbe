package com.pelvinex.android.network.services.receivemoney;

import com.pelvinex.android.vdca.app.network.AppIdentity;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Dagger factory for ReceiveMoneyServiceImpl. It caches nothing, so every get() reads the providers and returns a
 * new service.
 */
public final class ReceiveMoneyServiceImpl_Factory implements Factory<ReceiveMoneyServiceImpl> {
  private final Provider<IReceiveMoneyServiceAPI> apiProvider;

  private final Provider<AppIdentity> configProvider;

  public ReceiveMoneyServiceImpl_Factory(Provider<IReceiveMoneyServiceAPI> apiProvider,
      Provider<AppIdentity> configProvider) {
    this.apiProvider = apiProvider;
    this.configProvider = configProvider;
  }

  @Override
  public ReceiveMoneyServiceImpl get() {
    return newInstance(apiProvider.get(), configProvider.get());
  }

  public static ReceiveMoneyServiceImpl_Factory create(Provider<IReceiveMoneyServiceAPI> apiProvider,
      Provider<AppIdentity> configProvider) {
    return new ReceiveMoneyServiceImpl_Factory(apiProvider, configProvider);
  }

  public static ReceiveMoneyServiceImpl newInstance(IReceiveMoneyServiceAPI api, AppIdentity config) {
    return new ReceiveMoneyServiceImpl(api, config);
  }
}
