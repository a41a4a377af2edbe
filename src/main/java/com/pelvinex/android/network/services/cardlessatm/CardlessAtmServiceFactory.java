/*
 * Dagger factory for CardlessAtmService. get calls createService, which reads the API and
 * AppIdentity providers each time and builds the service through the static newService, so no
 * instance is reused here.
 */
package com.pelvinex.android.network.services.cardlessatm;

import com.pelvinex.android.vdca.app.network.AppIdentity;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CardlessAtmServiceFactory implements Factory<CardlessAtmService> {
  private final Provider<ICardlessAtmServiceAPI> apiProvider;

  private final Provider<AppIdentity> appIdentityProvider;

  public CardlessAtmServiceFactory(Provider<ICardlessAtmServiceAPI> apiProvider,
      Provider<AppIdentity> appIdentityProvider) {
    this.apiProvider = apiProvider;
    this.appIdentityProvider = appIdentityProvider;
  }

  /**
   * Both providers are resolved per call, not once in the constructor.
   */
  public CardlessAtmService createService() {
    return newService(apiProvider.get(), appIdentityProvider.get());
  }

  @Override
  public CardlessAtmService get() {
    return createService();
  }

  public static CardlessAtmServiceFactory create(Provider<ICardlessAtmServiceAPI> apiProvider,
      Provider<AppIdentity> appIdentityProvider) {
    return new CardlessAtmServiceFactory(apiProvider, appIdentityProvider);
  }

  public static CardlessAtmService newService(ICardlessAtmServiceAPI api,
      AppIdentity appIdentity) {
    return new CardlessAtmService(api, appIdentity);
  }
}
