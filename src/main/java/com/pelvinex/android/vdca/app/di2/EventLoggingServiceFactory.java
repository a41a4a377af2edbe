/*
 * Provides the event-logging API object for injection. On each get() a Retrofit.Builder comes from
 * the provider and is handed, with the stored ServiceApiModule, to the static provide method,
 * which returns the module's service once it is known not to be null.
 */
package com.pelvinex.android.vdca.app.di2;

import com.pelvinex.android.network.services.eventLogging.IEventLoggingAPI;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class EventLoggingServiceFactory implements Factory<IEventLoggingAPI> {
  private final ServiceApiModule module;

  private final Provider<Retrofit.Builder> retrofitBuilderProvider;

  public EventLoggingServiceFactory(
      ServiceApiModule module, Provider<Retrofit.Builder> retrofitBuilderProvider) {
    this.module = module;
    this.retrofitBuilderProvider = retrofitBuilderProvider;
  }

  @Override
  public IEventLoggingAPI get() {
    // The provider is consulted on every call; this factory caches nothing between calls.
    return provideEventLoggingService(module, retrofitBuilderProvider.get());
  }

  public static EventLoggingServiceFactory create(ServiceApiModule module,
      Provider<Retrofit.Builder> retrofitBuilderProvider) {
    return new EventLoggingServiceFactory(module, retrofitBuilderProvider);
  }

  public static IEventLoggingAPI provideEventLoggingService(
      ServiceApiModule instance, Retrofit.Builder retrofitBuilder) {
    // A null service from the module raises NullPointerException here.
    return Preconditions.checkNotNullFromProvides(instance.provideEventLoggingService(retrofitBuilder));
  }
}
