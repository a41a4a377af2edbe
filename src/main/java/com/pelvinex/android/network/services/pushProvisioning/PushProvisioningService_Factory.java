package com.pelvinex.android.network.services.pushProvisioning;

import com.pelvinex.android.vdca.app.network.AppIdentity;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Dagger factory for PushProvisioningService. It caches nothing, so every get() reads the providers and returns a
 * new service.
 */
public final class PushProvisioningService_Factory implements Factory<PushProvisioningService> {
  private final Provider<IPushProvisioningAPI> apiProvider;

  private final Provider<AppIdentity> configProvider;

  public PushProvisioningService_Factory(Provider<IPushProvisioningAPI> apiProvider,
      Provider<AppIdentity> configProvider) {
    this.apiProvider = apiProvider;
    this.configProvider = configProvider;
  }

  @Override
  public PushProvisioningService get() {
    return newInstance(apiProvider.get(), configProvider.get());
  }

  public static PushProvisioningService_Factory create(Provider<IPushProvisioningAPI> apiProvider,
      Provider<AppIdentity> configProvider) {
    return new PushProvisioningService_Factory(apiProvider, configProvider);
  }

  public static PushProvisioningService newInstance(IPushProvisioningAPI api, AppIdentity config) {
    return new PushProvisioningService(api, config);
  }
}
