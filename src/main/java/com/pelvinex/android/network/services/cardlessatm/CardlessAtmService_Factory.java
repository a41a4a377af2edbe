package com.pelvinex.android.network.services.cardlessatm;

import com.pelvinex.android.vdca.app.network.AppIdentity;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Dagger factory for CardlessAtmService. It caches nothing, so every get() reads the providers and returns a
 * new service.
 */
public final class CardlessAtmService_Factory implements Factory<CardlessAtmService> {
  private final Provider<ICardlessAtmServiceAPI> apiProvider;

  private final Provider<AppIdentity> configProvider;

  public CardlessAtmService_Factory(Provider<ICardlessAtmServiceAPI> apiProvider,
      Provider<AppIdentity> configProvider) {
    this.apiProvider = apiProvider;
    this.configProvider = configProvider;
  }

  @Override
  public CardlessAtmService get() {
    return newInstance(apiProvider.get(), configProvider.get());
  }

  public static CardlessAtmService_Factory create(Provider<ICardlessAtmServiceAPI> apiProvider,
      Provider<AppIdentity> configProvider) {
    return new CardlessAtmService_Factory(apiProvider, configProvider);
  }

  public static CardlessAtmService newInstance(ICardlessAtmServiceAPI api, AppIdentity config) {
    return new CardlessAtmService(api, config);
  }
}
