/*
 * Supplies the alert service API for dependency injection: get() asks the injected provider for a
 * Retrofit.Builder and passes it, with the stored ServiceApiModule, to the static
 * provideAlertService, which throws a NullPointerException if the module returns null.
 */
package com.pelvinex.android.vdca.app.di2;

import com.pelvinex.android.network.services.alerts.IAlertServiceAPI;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class AlertServiceFactory implements Factory<IAlertServiceAPI> {
  private final ServiceApiModule component;

  private final Provider<Retrofit.Builder> retrofitBuilderProvider;

  public AlertServiceFactory(ServiceApiModule component,
      Provider<Retrofit.Builder> retrofitBuilderProvider) {
    this.component = component;
    this.retrofitBuilderProvider = retrofitBuilderProvider;
  }

  @Override
  public IAlertServiceAPI get() {
    // The builder provider is queried on every get(), and this factory holds no built service, so
    // each call yields whatever provideAlertService builds.
    return provideAlertService(component, retrofitBuilderProvider.get());
  }

  public static AlertServiceFactory create(ServiceApiModule component,
      Provider<Retrofit.Builder> retrofitBuilderProvider) {
    return new AlertServiceFactory(component, retrofitBuilderProvider);
  }

  public static IAlertServiceAPI provideAlertService(ServiceApiModule component,
      Retrofit.Builder builder) {
    return Preconditions.checkNotNullFromProvides(component.provideAlertService(builder));
  }
}
