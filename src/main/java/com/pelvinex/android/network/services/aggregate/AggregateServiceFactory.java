/*
 * Dagger factory for AggregateServiceImpl. Every get() goes through provideService, which resolves
 * the IAggregateServiceAPI and AppIdentity providers at that moment and passes the values to
 * newInstance, so no instance is reused between calls. create wraps providers into a factory, and
 * newInstance builds the service from ready values.
 */
package com.pelvinex.android.network.services.aggregate;

import com.pelvinex.android.vdca.app.network.AppIdentity;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AggregateServiceFactory implements Factory<AggregateServiceImpl> {
  private final Provider<IAggregateServiceAPI> serviceProvider;
  private final Provider<AppIdentity> configProvider;

  @Override
  public AggregateServiceImpl get() {
    return provideService();
  }

  /**
   * Keeps the providers only, deferring resolution until a service is requested.
   */
  public AggregateServiceFactory(Provider<IAggregateServiceAPI> serviceProvider,
                                 Provider<AppIdentity> configProvider) {
    this.serviceProvider = serviceProvider;
    this.configProvider = configProvider;
  }

  public AggregateServiceImpl provideService() {
    // Resolved per call, so each new service gets whatever the providers return right then.
    return newInstance(serviceProvider.get(), configProvider.get());
  }

  public static AggregateServiceFactory create(Provider<IAggregateServiceAPI> serviceProvider, Provider<AppIdentity> configProvider) {
    return new AggregateServiceFactory(serviceProvider, configProvider);
  }

  public static AggregateServiceImpl newInstance(IAggregateServiceAPI serviceAPI, AppIdentity appIdentity) {
    return new AggregateServiceImpl(serviceAPI, appIdentity);
  }
}
