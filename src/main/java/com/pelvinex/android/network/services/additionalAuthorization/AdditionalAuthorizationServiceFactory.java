/*
 * Dagger factory for AdditionalAuthorizationServiceImpl. get() delegates to provideService, which
 * draws a fresh IAdditionalAuthorizationServicesAPI and AppIdentity from the providers on each
 * call and passes them to newInstance. No instance is cached, so every get() returns a new
 * service. The static create and newInstance let generated code build either the factory or the
 * service directly.
 */
package com.pelvinex.android.network.services.additionalAuthorization;

import com.pelvinex.android.vdca.app.network.AppIdentity;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AdditionalAuthorizationServiceFactory implements Factory<AdditionalAuthorizationServiceImpl> {
  private final Provider<IAdditionalAuthorizationServicesAPI> serviceProvider;
  private final Provider<AppIdentity> configProvider;

  @Override
  public AdditionalAuthorizationServiceImpl get() {
    return provideService();
  }

  /**
   * Stores the providers only; their values are fetched later in provideService.
   */
  public AdditionalAuthorizationServiceFactory(Provider<IAdditionalAuthorizationServicesAPI> serviceProvider, Provider<AppIdentity> configProvider) {
    this.serviceProvider = serviceProvider;
    this.configProvider = configProvider;
  }

  public AdditionalAuthorizationServiceImpl provideService() {
    // Both providers are queried every time, so each service sees the bindings current at
    // creation.
    return newInstance(serviceProvider.get(), configProvider.get());
  }

  public static AdditionalAuthorizationServiceFactory create(Provider<IAdditionalAuthorizationServicesAPI> serviceProvider, Provider<AppIdentity> configProvider) {
    return new AdditionalAuthorizationServiceFactory(serviceProvider, configProvider);
  }

  /**
   * Builds the service straight from resolved values, bypassing providers entirely.
   */
  public static AdditionalAuthorizationServiceImpl newInstance(IAdditionalAuthorizationServicesAPI serviceAPI, AppIdentity appIdentity) {
    return new AdditionalAuthorizationServiceImpl(serviceAPI, appIdentity);
  }
}
