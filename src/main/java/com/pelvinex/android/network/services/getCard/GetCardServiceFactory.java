/*
 * Dagger Factory for GetCardServiceImpl, holding an IGetCardServiceAPI provider and an AppIdentity
 * provider.
 */
package com.pelvinex.android.network.services.getCard;

import com.pelvinex.android.vdca.app.network.AppIdentity;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class GetCardServiceFactory implements Factory<GetCardServiceImpl> {
  private final Provider<IGetCardServiceAPI> apiProvider;

  /**
   * Queried afresh inside createService on every get(), never when the factory is made.
   */
  private final Provider<AppIdentity> contextProvider;

  public GetCardServiceFactory(Provider<IGetCardServiceAPI> apiProvider,
      Provider<AppIdentity> contextProvider) {
    this.apiProvider = apiProvider;
    this.contextProvider = contextProvider;
  }

  @Override
  public GetCardServiceImpl get() {
    // Delegates to createService, so each injection of GetCardServiceImpl through this factory
    // gets its own new instance.
    return createService();
  }

  public GetCardServiceImpl createService() {
    return newInstance(apiProvider.get(), contextProvider.get());
  }

  public static GetCardServiceFactory create(Provider<IGetCardServiceAPI> apiProvider,
      Provider<AppIdentity> contextProvider) {
    return new GetCardServiceFactory(apiProvider, contextProvider);
  }

  /**
   * Takes resolved objects instead of providers.
   */
  public static GetCardServiceImpl newInstance(IGetCardServiceAPI api, AppIdentity context) {
    return new GetCardServiceImpl(api, context);
  }
}
