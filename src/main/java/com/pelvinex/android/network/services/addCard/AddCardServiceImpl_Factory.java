package com.pelvinex.android.network.services.addCard;

import com.pelvinex.android.vdca.app.network.AppIdentity;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Dagger factory for AddCardServiceImpl. It caches nothing, so every get() reads the providers and returns a
 * new service.
 */
public final class AddCardServiceImpl_Factory implements Factory<AddCardServiceImpl> {
  private final Provider<IAddCardServiceAPI> apiProvider;

  private final Provider<AppIdentity> configProvider;

  public AddCardServiceImpl_Factory(Provider<IAddCardServiceAPI> apiProvider,
      Provider<AppIdentity> configProvider) {
    this.apiProvider = apiProvider;
    this.configProvider = configProvider;
  }

  @Override
  public AddCardServiceImpl get() {
    return newInstance(apiProvider.get(), configProvider.get());
  }

  public static AddCardServiceImpl_Factory create(Provider<IAddCardServiceAPI> apiProvider,
      Provider<AppIdentity> configProvider) {
    return new AddCardServiceImpl_Factory(apiProvider, configProvider);
  }

  public static AddCardServiceImpl newInstance(IAddCardServiceAPI api, AppIdentity config) {
    return new AddCardServiceImpl(api, config);
  }
}
