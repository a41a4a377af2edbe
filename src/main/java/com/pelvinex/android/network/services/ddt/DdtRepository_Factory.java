package com.pelvinex.android.network.services.ddt;

import com.pelvinex.android.vdca.app.network.AppIdentity;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Dagger factory for DdtRepository. It caches nothing, so every get() reads the providers and returns a
 * new service.
 */
public final class DdtRepository_Factory implements Factory<DdtRepository> {
  private final Provider<IDdtServiceAPI> apiProvider;

  private final Provider<AppIdentity> configProvider;

  public DdtRepository_Factory(Provider<IDdtServiceAPI> apiProvider,
      Provider<AppIdentity> configProvider) {
    this.apiProvider = apiProvider;
    this.configProvider = configProvider;
  }

  @Override
  public DdtRepository get() {
    return newInstance(apiProvider.get(), configProvider.get());
  }

  public static DdtRepository_Factory create(Provider<IDdtServiceAPI> apiProvider,
      Provider<AppIdentity> configProvider) {
    return new DdtRepository_Factory(apiProvider, configProvider);
  }

  public static DdtRepository newInstance(IDdtServiceAPI api, AppIdentity config) {
    return new DdtRepository(api, config);
  }
}
