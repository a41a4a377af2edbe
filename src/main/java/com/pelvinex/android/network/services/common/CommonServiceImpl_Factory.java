package com.pelvinex.android.network.services.common;

import com.pelvinex.android.vdca.app.network.AppIdentity;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Dagger factory for CommonServiceImpl. It caches nothing, so every get() reads the providers and returns a
 * new service.
 */
public final class CommonServiceImpl_Factory implements Factory<CommonServiceImpl> {
  private final Provider<ICommonServiceAPI> apiProvider;

  private final Provider<AppIdentity> configProvider;

  public CommonServiceImpl_Factory(Provider<ICommonServiceAPI> apiProvider,
      Provider<AppIdentity> configProvider) {
    this.apiProvider = apiProvider;
    this.configProvider = configProvider;
  }

  @Override
  public CommonServiceImpl get() {
    return newInstance(apiProvider.get(), configProvider.get());
  }

  public static CommonServiceImpl_Factory create(Provider<ICommonServiceAPI> apiProvider,
      Provider<AppIdentity> configProvider) {
    return new CommonServiceImpl_Factory(apiProvider, configProvider);
  }

  public static CommonServiceImpl newInstance(ICommonServiceAPI api, AppIdentity config) {
    return new CommonServiceImpl(api, config);
  }
}
