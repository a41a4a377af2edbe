/*
 * Dagger Factory for DigitalIssuanceServiceImpl: create() wraps an IDigitalIssuanceServiceAPI
 * provider and an AppIdentity provider, and get() turns them into a service via createService()
 * and newInstance().
 */
package com.pelvinex.android.network.services.di;

import com.pelvinex.android.vdca.app.network.AppIdentity;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class DigitalIssuanceServiceFactory implements Factory<DigitalIssuanceServiceImpl> {
  private final Provider<IDigitalIssuanceServiceAPI> apiProvider;

  private final Provider<AppIdentity> contextProvider;

  public DigitalIssuanceServiceFactory(Provider<IDigitalIssuanceServiceAPI> apiProvider,
      Provider<AppIdentity> contextProvider) {
    this.apiProvider = apiProvider;
    this.contextProvider = contextProvider;
  }

  @Override
  public DigitalIssuanceServiceImpl get() {
    return createService();
  }

  public DigitalIssuanceServiceImpl createService() {
    // The API provider is asked first, then the identity provider; both are queried on every call,
    // so this factory caches nothing and each result is a separate DigitalIssuanceServiceImpl.
    return newInstance(apiProvider.get(), contextProvider.get());
  }

  public static DigitalIssuanceServiceFactory create(
      Provider<IDigitalIssuanceServiceAPI> apiProvider, Provider<AppIdentity> contextProvider) {
    return new DigitalIssuanceServiceFactory(apiProvider, contextProvider);
  }

  public static DigitalIssuanceServiceImpl newInstance(IDigitalIssuanceServiceAPI api,
      AppIdentity context) {
    return new DigitalIssuanceServiceImpl(api, context);
  }
}
