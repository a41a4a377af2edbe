package com.pelvinex.android.network.services.eventLogging;

import com.pelvinex.android.vdca.app.network.AppIdentity;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Dagger factory for EventLoggingService2. It caches nothing, so every get() reads the providers and returns a
 * new service.
 */
public final class EventLoggingService2_Factory implements Factory<EventLoggingService2> {
  private final Provider<IEventLoggingAPI> apiProvider;

  private final Provider<AppIdentity> configProvider;

  public EventLoggingService2_Factory(Provider<IEventLoggingAPI> apiProvider,
      Provider<AppIdentity> configProvider) {
    this.apiProvider = apiProvider;
    this.configProvider = configProvider;
  }

  @Override
  public EventLoggingService2 get() {
    return newInstance(apiProvider.get(), configProvider.get());
  }

  public static EventLoggingService2_Factory create(Provider<IEventLoggingAPI> apiProvider,
      Provider<AppIdentity> configProvider) {
    return new EventLoggingService2_Factory(apiProvider, configProvider);
  }

  public static EventLoggingService2 newInstance(IEventLoggingAPI api, AppIdentity config) {
    return new EventLoggingService2(api, config);
  }
}
