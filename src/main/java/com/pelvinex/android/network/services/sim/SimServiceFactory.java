/*
 * Dagger Factory that yields a new SimServiceRepository built from an ISimServiceAPI and
 * AppIdentity on each get().
 */
package com.pelvinex.android.network.services.sim;

import com.pelvinex.android.vdca.app.network.AppIdentity;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SimServiceFactory implements Factory<SimServiceRepository> {
  private final Provider<ISimServiceAPI> apiProvider;

  private final Provider<AppIdentity> configProvider;

  public SimServiceFactory(Provider<ISimServiceAPI> apiProvider,
      Provider<AppIdentity> configProvider) {
    this.apiProvider = apiProvider;
    this.configProvider = configProvider;
  }

  @Override
  public SimServiceRepository get() {
    // Both providers are resolved per call, so each result is a separate repository instance.
    return provideService(apiProvider.get(), configProvider.get());
  }

  public static SimServiceFactory create(Provider<ISimServiceAPI> apiProvider,
      Provider<AppIdentity> configProvider) {
    return new SimServiceFactory(apiProvider, configProvider);
  }

  /**
   * Builds the repository directly when the dependencies are already in hand.
   */
  public static SimServiceRepository provideService(ISimServiceAPI api, AppIdentity config) {
    return new SimServiceRepository(api, config);
  }
}
