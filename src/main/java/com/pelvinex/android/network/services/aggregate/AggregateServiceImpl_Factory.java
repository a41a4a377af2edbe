package com.pelvinex.android.network.services.aggregate;

import com.pelvinex.android.vdca.app.network.AppIdentity;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Dagger factory for AggregateServiceImpl. It caches nothing, so every get() reads the providers and returns a
 * new service.
 */
public final class AggregateServiceImpl_Factory implements Factory<AggregateServiceImpl> {
  private final Provider<IAggregateServiceAPI> apiProvider;

  private final Provider<AppIdentity> configProvider;

  public AggregateServiceImpl_Factory(Provider<IAggregateServiceAPI> apiProvider,
      Provider<AppIdentity> configProvider) {
    this.apiProvider = apiProvider;
    this.configProvider = configProvider;
  }

  @Override
  public AggregateServiceImpl get() {
    return newInstance(apiProvider.get(), configProvider.get());
  }

  public static AggregateServiceImpl_Factory create(Provider<IAggregateServiceAPI> apiProvider,
      Provider<AppIdentity> configProvider) {
    return new AggregateServiceImpl_Factory(apiProvider, configProvider);
  }

  public static AggregateServiceImpl newInstance(IAggregateServiceAPI api, AppIdentity config) {
    return new AggregateServiceImpl(api, config);
  }
}
