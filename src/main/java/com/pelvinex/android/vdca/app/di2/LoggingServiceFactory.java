/*
 * Produces the logging API object for injection. get() obtains a Retrofit.Builder from its
 * provider and passes it, with the ServiceApiModule fixed at construction, to the static provide
 * method, which null-checks the module's result.
 */
package com.pelvinex.android.vdca.app.di2;

import com.pelvinex.android.network.services.logging.ILoggingServiceAPI;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class LoggingServiceFactory implements Factory<ILoggingServiceAPI> {
  private final ServiceApiModule module;

  private final Provider<Retrofit.Builder> retrofitBuilderProvider;

  public LoggingServiceFactory(
      ServiceApiModule module, Provider<Retrofit.Builder> retrofitBuilderProvider) {
    this.module = module;
    this.retrofitBuilderProvider = retrofitBuilderProvider;
  }

  @Override
  public ILoggingServiceAPI get() {
    // A builder is fetched per call, so this factory keeps no service between calls.
    return provideLoggingService(module, retrofitBuilderProvider.get());
  }

  public static LoggingServiceFactory create(ServiceApiModule module,
      Provider<Retrofit.Builder> retrofitBuilderProvider) {
    return new LoggingServiceFactory(module, retrofitBuilderProvider);
  }

  public static ILoggingServiceAPI provideLoggingService(
      ServiceApiModule instance, Retrofit.Builder retrofitBuilder) {
    // A null result from the module becomes a NullPointerException instead of being returned.
    return Preconditions.checkNotNullFromProvides(instance.provideLoggingService(retrofitBuilder));
  }
}
