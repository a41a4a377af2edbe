/*
 * Supplies the push payments service API for injection: get() pulls a Retrofit.Builder from the
 * injected provider each time and passes it, with the stored ServiceApiModule, to the static
 * providePushPaymentsService, which throws a NullPointerException if the module returns null.
 */
package com.pelvinex.android.vdca.app.di2;

import com.pelvinex.android.network.services.pushpayments.IPushPaymentsServicesAPI;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class PushPaymentsServiceFactory implements Factory<IPushPaymentsServicesAPI> {
  private final ServiceApiModule component;

  private final Provider<Retrofit.Builder> retrofitBuilderProvider;

  public PushPaymentsServiceFactory(ServiceApiModule component,
      Provider<Retrofit.Builder> retrofitBuilderProvider) {
    this.component = component;
    this.retrofitBuilderProvider = retrofitBuilderProvider;
  }

  @Override
  public IPushPaymentsServicesAPI get() {
    // The builder is resolved at call time rather than in the constructor, so the factory holds no
    // built service.
    return providePushPaymentsService(component, retrofitBuilderProvider.get());
  }

  public static PushPaymentsServiceFactory create(ServiceApiModule component,
      Provider<Retrofit.Builder> retrofitBuilderProvider) {
    return new PushPaymentsServiceFactory(component, retrofitBuilderProvider);
  }

  public static IPushPaymentsServicesAPI providePushPaymentsService(ServiceApiModule component,
      Retrofit.Builder builder) {
    return Preconditions.checkNotNullFromProvides(component.providePushPaymentsServices(builder));
  }
}
