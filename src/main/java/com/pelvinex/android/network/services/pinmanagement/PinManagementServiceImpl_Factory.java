package com.pelvinex.android.network.services.pinmanagement;

import com.pelvinex.android.vdca.app.network.AppIdentity;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Dagger factory for PinManagementServiceImpl. It caches nothing, so every get() reads the providers and returns a
 * new service.
 */
public final class PinManagementServiceImpl_Factory implements Factory<PinManagementServiceImpl> {
  private final Provider<IPinManagementServicesAPI> apiProvider;

  private final Provider<AppIdentity> configProvider;

  public PinManagementServiceImpl_Factory(Provider<IPinManagementServicesAPI> apiProvider,
      Provider<AppIdentity> configProvider) {
    this.apiProvider = apiProvider;
    this.configProvider = configProvider;
  }

  @Override
  public PinManagementServiceImpl get() {
    return newInstance(apiProvider.get(), configProvider.get());
  }

  public static PinManagementServiceImpl_Factory create(Provider<IPinManagementServicesAPI> apiProvider,
      Provider<AppIdentity> configProvider) {
    return new PinManagementServiceImpl_Factory(apiProvider, configProvider);
  }

  public static PinManagementServiceImpl newInstance(IPinManagementServicesAPI api, AppIdentity config) {
    return new PinManagementServiceImpl(api, config);
  }
}
