/*
 * Dagger factory that builds a CardNumberServiceImpl. get delegates to createService, which reads
 * the API and AppIdentity providers on each call and passes them to the static newService, so each
 * get constructs a new instance.
 */
package com.pelvinex.android.network.services.cardnumber;

import com.pelvinex.android.vdca.app.network.AppIdentity;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CardNumberServiceFactory implements Factory<CardNumberServiceImpl> {
  private final Provider<ICardNumberServiceAPI> apiProvider;

  private final Provider<AppIdentity> appIdentityProvider;

  public CardNumberServiceFactory(Provider<ICardNumberServiceAPI> apiProvider,
      Provider<AppIdentity> appIdentityProvider) {
    this.apiProvider = apiProvider;
    this.appIdentityProvider = appIdentityProvider;
  }

  /**
   * Providers are resolved here on each call, which leaves scoping to whatever supplies them.
   */
  public CardNumberServiceImpl createService() {
    return newService(apiProvider.get(), appIdentityProvider.get());
  }

  @Override
  public CardNumberServiceImpl get() {
    return createService();
  }

  public static CardNumberServiceFactory create(Provider<ICardNumberServiceAPI> apiProvider,
      Provider<AppIdentity> appIdentityProvider) {
    return new CardNumberServiceFactory(apiProvider, appIdentityProvider);
  }

  /**
   * Static constructor route for callers that already hold both dependencies.
   */
  public static CardNumberServiceImpl newService(ICardNumberServiceAPI api,
      AppIdentity appIdentity) {
    return new CardNumberServiceImpl(api, appIdentity);
  }
}
