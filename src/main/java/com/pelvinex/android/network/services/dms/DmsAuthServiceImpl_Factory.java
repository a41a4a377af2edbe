package com.pelvinex.android.network.services.dms;

import com.pelvinex.android.vdca.app.network.AppIdentity;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Dagger factory for DmsAuthServiceImpl. It caches nothing, so every get() reads the providers and returns a
 * new service.
 */
public final class DmsAuthServiceImpl_Factory implements Factory<DmsAuthServiceImpl> {
  private final Provider<IDMSServiceAPI> apiProvider;

  private final Provider<AppIdentity> configProvider;

  public DmsAuthServiceImpl_Factory(Provider<IDMSServiceAPI> apiProvider,
      Provider<AppIdentity> configProvider) {
    this.apiProvider = apiProvider;
    this.configProvider = configProvider;
  }

  @Override
  public DmsAuthServiceImpl get() {
    return newInstance(apiProvider.get(), configProvider.get());
  }

  public static DmsAuthServiceImpl_Factory create(Provider<IDMSServiceAPI> apiProvider,
      Provider<AppIdentity> configProvider) {
    return new DmsAuthServiceImpl_Factory(apiProvider, configProvider);
  }

  public static DmsAuthServiceImpl newInstance(IDMSServiceAPI api, AppIdentity config) {
    return new DmsAuthServiceImpl(api, config);
  }
}
