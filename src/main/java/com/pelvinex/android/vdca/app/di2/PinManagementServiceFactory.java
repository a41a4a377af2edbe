/*
 * Supplies the PIN management service API for injection: get() takes a Retrofit.Builder from the
 * injected provider on each call and hands it, with the stored ServiceApiModule, to the static
 * providePinManagementService, which throws if the module returns null.
 */
package com.pelvinex.android.vdca.app.di2;

import com.pelvinex.android.network.services.pinmanagement.IPinManagementServicesAPI;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class PinManagementServiceFactory implements Factory<IPinManagementServicesAPI> {
  private final ServiceApiModule component;

  private final Provider<Retrofit.Builder> retrofitBuilderProvider;

  public PinManagementServiceFactory(ServiceApiModule component,
      Provider<Retrofit.Builder> retrofitBuilderProvider) {
    this.component = component;
    this.retrofitBuilderProvider = retrofitBuilderProvider;
  }

  @Override
  public IPinManagementServicesAPI get() {
    // Nothing is cached here, so each call returns whatever providePinManagementServices builds
    // from the builder obtained just now.
    return providePinManagementService(component, retrofitBuilderProvider.get());
  }

  public static PinManagementServiceFactory create(ServiceApiModule component,
      Provider<Retrofit.Builder> retrofitBuilderProvider) {
    return new PinManagementServiceFactory(component, retrofitBuilderProvider);
  }

  public static IPinManagementServicesAPI providePinManagementService(ServiceApiModule component,
      Retrofit.Builder builder) {
    return Preconditions.checkNotNullFromProvides(component.providePinManagementServices(builder));
  }
}
