package com.pelvinex.android.network.services.otvc;

import com.pelvinex.android.vdca.app.network.AppIdentity;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Dagger factory for OtvcRepositoryImpl. It caches nothing, so every get() reads the providers and returns a
 * new service.
 */
public final class OtvcRepositoryImpl_Factory implements Factory<OtvcRepositoryImpl> {
  private final Provider<IOtvcServicesAPI> apiProvider;

  private final Provider<AppIdentity> configProvider;

  public OtvcRepositoryImpl_Factory(Provider<IOtvcServicesAPI> apiProvider,
      Provider<AppIdentity> configProvider) {
    this.apiProvider = apiProvider;
    this.configProvider = configProvider;
  }

  @Override
  public OtvcRepositoryImpl get() {
    return newInstance(apiProvider.get(), configProvider.get());
  }

  public static OtvcRepositoryImpl_Factory create(Provider<IOtvcServicesAPI> apiProvider,
      Provider<AppIdentity> configProvider) {
    return new OtvcRepositoryImpl_Factory(apiProvider, configProvider);
  }

  public static OtvcRepositoryImpl newInstance(IOtvcServicesAPI api, AppIdentity config) {
    return new OtvcRepositoryImpl(api, config);
  }
}
