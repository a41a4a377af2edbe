package com.pelvinex.android.network.services.cardnumber;

import com.pelvinex.android.vdca.app.network.AppIdentity;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Dagger factory for CardNumberServiceImpl. It caches nothing, so every get() reads the providers and returns a
 * new service.
 */
public final class CardNumberServiceImpl_Factory implements Factory<CardNumberServiceImpl> {
  private final Provider<ICardNumberServiceAPI> apiProvider;

  private final Provider<AppIdentity> configProvider;

  public CardNumberServiceImpl_Factory(Provider<ICardNumberServiceAPI> apiProvider,
      Provider<AppIdentity> configProvider) {
    this.apiProvider = apiProvider;
    this.configProvider = configProvider;
  }

  @Override
  public CardNumberServiceImpl get() {
    return newInstance(apiProvider.get(), configProvider.get());
  }

  public static CardNumberServiceImpl_Factory create(Provider<ICardNumberServiceAPI> apiProvider,
      Provider<AppIdentity> configProvider) {
    return new CardNumberServiceImpl_Factory(apiProvider, configProvider);
  }

  public static CardNumberServiceImpl newInstance(ICardNumberServiceAPI api, AppIdentity config) {
    return new CardNumberServiceImpl(api, config);
  }
}
