/*
 * Supplies the SIM login service API for injection: get() takes a Retrofit.Builder from its
 * provider and hands it, with the stored ServiceApiModule, to the static provideSimLoginService,
 * which throws if provideSimLoginServices returns null.
 */
package com.pelvinex.android.vdca.app.di2;

import com.pelvinex.android.network.services.login.ISimLoginServicesAPI;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class SimLoginServiceFactory implements Factory<ISimLoginServicesAPI> {
  private final ServiceApiModule component;

  private final Provider<Retrofit.Builder> retrofitBuilderProvider;

  public SimLoginServiceFactory(ServiceApiModule component,
      Provider<Retrofit.Builder> retrofitBuilderProvider) {
    this.component = component;
    this.retrofitBuilderProvider = retrofitBuilderProvider;
  }

  @Override
  public ISimLoginServicesAPI get() {
    // Each get() builds through the module again, since this factory stores only its two inputs.
    return provideSimLoginService(component, retrofitBuilderProvider.get());
  }

  public static SimLoginServiceFactory create(ServiceApiModule component,
      Provider<Retrofit.Builder> retrofitBuilderProvider) {
    return new SimLoginServiceFactory(component, retrofitBuilderProvider);
  }

  public static ISimLoginServicesAPI provideSimLoginService(ServiceApiModule component,
      Retrofit.Builder builder) {
    return Preconditions.checkNotNullFromProvides(component.provideSimLoginServices(builder));
  }
}
