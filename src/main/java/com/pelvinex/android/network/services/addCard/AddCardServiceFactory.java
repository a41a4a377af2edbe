/*
 * Dagger factory for AddCardServiceImpl. Each get() runs provideService, which pulls a fresh
 * IAddCardServiceAPI and AppIdentity from the stored providers and hands them to newInstance. So
 * every call builds a new service, and the providers are only resolved when an instance is asked
 * for. create and newInstance are the static entry points for generated wiring.
 */
package com.pelvinex.android.network.services.addCard;

import com.pelvinex.android.vdca.app.network.AppIdentity;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AddCardServiceFactory implements Factory<AddCardServiceImpl> {
  private final Provider<IAddCardServiceAPI> serviceProvider;
  private final Provider<AppIdentity> configProvider;

  @Override
  public AddCardServiceImpl get() {
    return provideService();
  }

  /**
   * Only keeps the providers; nothing is resolved here.
   */
  public AddCardServiceFactory(Provider<IAddCardServiceAPI> serviceProvider, Provider<AppIdentity> configProvider) {
    this.serviceProvider = serviceProvider;
    this.configProvider = configProvider;
  }

  public AddCardServiceImpl provideService() {
    // Resolves both providers on each call, so a changed AppIdentity binding is picked up by the
    // next instance.
    return newInstance(serviceProvider.get(), configProvider.get());
  }

  public static AddCardServiceFactory create(Provider<IAddCardServiceAPI> serviceProvider, Provider<AppIdentity> configProvider) {
    return new AddCardServiceFactory(serviceProvider, configProvider);
  }

  public static AddCardServiceImpl newInstance(IAddCardServiceAPI serviceAPI, AppIdentity appIdentity) {
    return new AddCardServiceImpl(serviceAPI, appIdentity);
  }
}
