package com.pelvinex.android.network.services.getCard;

import com.pelvinex.android.vdca.app.network.AppIdentity;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Dagger factory for GetCardServiceImpl. It caches nothing, so every get() reads the providers and returns a
 * new service.
 */
public final class GetCardServiceImpl_Factory implements Factory<GetCardServiceImpl> {
  private final Provider<IGetCardServiceAPI> apiProvider;

  private final Provider<AppIdentity> configProvider;

  public GetCardServiceImpl_Factory(Provider<IGetCardServiceAPI> apiProvider,
      Provider<AppIdentity> configProvider) {
    this.apiProvider = apiProvider;
    this.configProvider = configProvider;
  }

  @Override
  public GetCardServiceImpl get() {
    return newInstance(apiProvider.get(), configProvider.get());
  }

  public static GetCardServiceImpl_Factory create(Provider<IGetCardServiceAPI> apiProvider,
      Provider<AppIdentity> configProvider) {
    return new GetCardServiceImpl_Factory(apiProvider, configProvider);
  }

  public static GetCardServiceImpl newInstance(IGetCardServiceAPI api, AppIdentity config) {
    return new GetCardServiceImpl(api, config);
  }
}
