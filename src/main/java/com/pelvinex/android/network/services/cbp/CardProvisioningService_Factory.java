package com.pelvinex.android.network.services.cbp;

import com.pelvinex.android.vdca.app.network.AppIdentity;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Dagger factory for CardProvisioningService. It caches nothing, so every get() reads the providers and returns a
 * new service.
 */
public final class CardProvisioningService_Factory implements Factory<CardProvisioningService> {
  private final Provider<ICardProvisioningAPI> apiProvider;

  private final Provider<AppIdentity> configProvider;

  public CardProvisioningService_Factory(Provider<ICardProvisioningAPI> apiProvider,
      Provider<AppIdentity> configProvider) {
    this.apiProvider = apiProvider;
    this.configProvider = configProvider;
  }

  @Override
  public CardProvisioningService get() {
    return newInstance(apiProvider.get(), configProvider.get());
  }

  public static CardProvisioningService_Factory create(Provider<ICardProvisioningAPI> apiProvider,
      Provider<AppIdentity> configProvider) {
    return new CardProvisioningService_Factory(apiProvider, configProvider);
  }

  public static CardProvisioningService newInstance(ICardProvisioningAPI api, AppIdentity config) {
    return new CardProvisioningService(api, config);
  }
}
