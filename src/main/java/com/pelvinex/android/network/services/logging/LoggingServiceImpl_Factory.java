package com.pelvinex.android.network.services.logging;

import com.pelvinex.android.vdca.app.network.AppIdentity;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Dagger factory for LoggingServiceImpl. It caches nothing, so every get() reads the providers and returns a
 * new service.
 */
public final class LoggingServiceImpl_Factory implements Factory<LoggingServiceImpl> {
  private final Provider<ILoggingServiceAPI> apiProvider;

  private final Provider<AppIdentity> configProvider;

  public LoggingServiceImpl_Factory(Provider<ILoggingServiceAPI> apiProvider,
      Provider<AppIdentity> configProvider) {
    this.apiProvider = apiProvider;
    this.configProvider = configProvider;
  }

  @Override
  public LoggingServiceImpl get() {
    return newInstance(apiProvider.get(), configProvider.get());
  }

  public static LoggingServiceImpl_Factory create(Provider<ILoggingServiceAPI> apiProvider,
      Provider<AppIdentity> configProvider) {
    return new LoggingServiceImpl_Factory(apiProvider, configProvider);
  }

  public static LoggingServiceImpl newInstance(ILoggingServiceAPI api, AppIdentity config) {
    return new LoggingServiceImpl(api, config);
  }
}
