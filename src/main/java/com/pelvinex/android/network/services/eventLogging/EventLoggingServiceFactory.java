/*
 * Dagger Factory that produces EventLoggingService2 from an IEventLoggingAPI provider and an
 * AppIdentity provider.
 */
package com.pelvinex.android.network.services.eventLogging;

import com.pelvinex.android.vdca.app.network.AppIdentity;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class EventLoggingServiceFactory implements Factory<EventLoggingService2> {
  private final Provider<IEventLoggingAPI> apiProvider;

  private final Provider<AppIdentity> contextProvider;

  public EventLoggingServiceFactory(Provider<IEventLoggingAPI> apiProvider,
      Provider<AppIdentity> contextProvider) {
    this.apiProvider = apiProvider;
    this.contextProvider = contextProvider;
  }

  @Override
  public EventLoggingService2 get() {
    return createService();
  }

  public EventLoggingService2 createService() {
    // Resolves the API provider, then the identity provider, and constructs a new
    // EventLoggingService2 with them, so every get() returns a separate object.
    return newInstance(apiProvider.get(), contextProvider.get());
  }

  public static EventLoggingServiceFactory create(Provider<IEventLoggingAPI> apiProvider,
      Provider<AppIdentity> contextProvider) {
    return new EventLoggingServiceFactory(apiProvider, contextProvider);
  }

  /**
   * Static construction path that bypasses both providers, for callers holding the dependencies
   * already.
   */
  public static EventLoggingService2 newInstance(IEventLoggingAPI api, AppIdentity context) {
    return new EventLoggingService2(api, context);
  }
}
