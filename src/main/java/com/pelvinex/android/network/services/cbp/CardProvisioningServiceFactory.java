/*
 * Dagger factory for CardProvisioningService. get calls createService, which reads both providers
 * each time and constructs the service through newService, so every get yields a fresh instance.
 */
package com.pelvinex.android.network.services.cbp;

import com.pelvinex.android.vdca.app.network.AppIdentity;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CardProvisioningServiceFactory implements Factory<CardProvisioningService> {
  private final Provider<ICardProvisioningAPI> apiProvider;

  private final Provider<AppIdentity> appIdentityProvider;

  public CardProvisioningServiceFactory(Provider<ICardProvisioningAPI> apiProvider,
      Provider<AppIdentity> appIdentityProvider) {
    this.apiProvider = apiProvider;
    this.appIdentityProvider = appIdentityProvider;
  }

  /**
   * Providers are queried per call rather than stored as values.
   */
  public CardProvisioningService createService() {
    return newService(apiProvider.get(), appIdentityProvider.get());
  }

  @Override
  public CardProvisioningService get() {
    return createService();
  }

  public static CardProvisioningServiceFactory create(Provider<ICardProvisioningAPI> apiProvider,
      Provider<AppIdentity> appIdentityProvider) {
    return new CardProvisioningServiceFactory(apiProvider, appIdentityProvider);
  }

  /**
   * Lives in the same package as CardProvisioningService, which is what lets it reach that
   * package-private constructor.
   */
  public static CardProvisioningService newService(ICardProvisioningAPI api,
      AppIdentity appIdentity) {
    return new CardProvisioningService(api, appIdentity);
  }
}
