package com.pelvinex.android.network.services.directdepositinformation;

import com.pelvinex.android.vdca.app.network.AppIdentity;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Dagger factory for DirectDepositInformationServiceImpl. It caches nothing, so every get() reads the providers and returns a
 * new service.
 */
public final class DirectDepositInformationServiceImpl_Factory implements Factory<DirectDepositInformationServiceImpl> {
  private final Provider<IDirectDepositInformationServiceAPI> apiProvider;

  private final Provider<AppIdentity> configProvider;

  public DirectDepositInformationServiceImpl_Factory(Provider<IDirectDepositInformationServiceAPI> apiProvider,
      Provider<AppIdentity> configProvider) {
    this.apiProvider = apiProvider;
    this.configProvider = configProvider;
  }

  @Override
  public DirectDepositInformationServiceImpl get() {
    return newInstance(apiProvider.get(), configProvider.get());
  }

  public static DirectDepositInformationServiceImpl_Factory create(Provider<IDirectDepositInformationServiceAPI> apiProvider,
      Provider<AppIdentity> configProvider) {
    return new DirectDepositInformationServiceImpl_Factory(apiProvider, configProvider);
  }

  public static DirectDepositInformationServiceImpl newInstance(IDirectDepositInformationServiceAPI api, AppIdentity config) {
    return new DirectDepositInformationServiceImpl(api, config);
  }
}
