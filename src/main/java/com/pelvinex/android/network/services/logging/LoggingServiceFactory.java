/*
 * Dagger Factory for LoggingServiceImpl, storing an ILoggingServiceAPI provider and an AppIdentity
 * provider given to the constructor or to create().
 */
package com.pelvinex.android.network.services.logging;

import com.pelvinex.android.vdca.app.network.AppIdentity;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class LoggingServiceFactory implements Factory<LoggingServiceImpl> {
  private final Provider<ILoggingServiceAPI> apiProvider;

  private final Provider<AppIdentity> contextProvider;

  public LoggingServiceFactory(Provider<ILoggingServiceAPI> apiProvider,
      Provider<AppIdentity> contextProvider) {
    this.apiProvider = apiProvider;
    this.contextProvider = contextProvider;
  }

  @Override
  public LoggingServiceImpl get() {
    return createService();
  }

  public LoggingServiceImpl createService() {
    // Pulls one value from each provider on every call and builds a new LoggingServiceImpl, so
    // this factory scopes nothing itself.
    return newInstance(apiProvider.get(), contextProvider.get());
  }

  public static LoggingServiceFactory create(Provider<ILoggingServiceAPI> apiProvider,
      Provider<AppIdentity> contextProvider) {
    return new LoggingServiceFactory(apiProvider, contextProvider);
  }

  /**
   * Lets callers with both dependencies in hand skip the providers.
   */
  public static LoggingServiceImpl newInstance(ILoggingServiceAPI api, AppIdentity context) {
    return new LoggingServiceImpl(api, context);
  }
}
