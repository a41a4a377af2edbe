/*
 * Supplies the travel service API for injection: get() takes a Retrofit.Builder from the injected
 * provider on each call and passes it, with the stored ServiceApiModule, to the static
 * provideTravelService, which throws a NullPointerException if the module returns null.
 */
package com.pelvinex.android.vdca.app.di2;

import com.pelvinex.android.network.services.vtns.ITravelServicesAPI;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class TravelServiceFactory implements Factory<ITravelServicesAPI> {
  private final ServiceApiModule component;

  private final Provider<Retrofit.Builder> retrofitBuilderProvider;

  public TravelServiceFactory(ServiceApiModule component,
      Provider<Retrofit.Builder> retrofitBuilderProvider) {
    this.component = component;
    this.retrofitBuilderProvider = retrofitBuilderProvider;
  }

  @Override
  public ITravelServicesAPI get() {
    // The factory keeps no built service, so each call runs provideTravelServices again.
    return provideTravelService(component, retrofitBuilderProvider.get());
  }

  public static TravelServiceFactory create(ServiceApiModule component,
      Provider<Retrofit.Builder> retrofitBuilderProvider) {
    return new TravelServiceFactory(component, retrofitBuilderProvider);
  }

  public static ITravelServicesAPI provideTravelService(ServiceApiModule component,
      Retrofit.Builder builder) {
    return Preconditions.checkNotNullFromProvides(component.provideTravelServices(builder));
  }
}
