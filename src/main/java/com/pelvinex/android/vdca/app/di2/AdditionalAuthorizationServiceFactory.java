/*
 * Produces the additional-authorization API object for injection. Each get() fetches a
 * Retrofit.Builder from its provider and routes it through the static provide method into
 * ServiceApiModule.provideAdditionalAuthorizationServices. The static method is also usable on its
 * own when a caller already holds a module and a builder.
 */
package com.pelvinex.android.vdca.app.di2;

import com.pelvinex.android.network.services.additionalAuthorization.IAdditionalAuthorizationServicesAPI;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class AdditionalAuthorizationServiceFactory
    implements Factory<IAdditionalAuthorizationServicesAPI> {
  private final ServiceApiModule module;

  private final Provider<Retrofit.Builder> retrofitBuilderProvider;

  public AdditionalAuthorizationServiceFactory(
      ServiceApiModule module, Provider<Retrofit.Builder> retrofitBuilderProvider) {
    this.module = module;
    this.retrofitBuilderProvider = retrofitBuilderProvider;
  }

  @Override
  public IAdditionalAuthorizationServicesAPI get() {
    // Nothing is cached here; each call triggers a fresh provider lookup and a fresh module call.
    return provideAdditionalAuthorizationService(module, retrofitBuilderProvider.get());
  }

  public static AdditionalAuthorizationServiceFactory create(ServiceApiModule module,
      Provider<Retrofit.Builder> retrofitBuilderProvider) {
    return new AdditionalAuthorizationServiceFactory(module, retrofitBuilderProvider);
  }

  public static IAdditionalAuthorizationServicesAPI provideAdditionalAuthorizationService(
      ServiceApiModule instance, Retrofit.Builder retrofitBuilder) {
    // A null from the module raises NullPointerException instead of being handed on to the
    // injected class.
    return Preconditions.checkNotNullFromProvides(instance.provideAdditionalAuthorizationServices(retrofitBuilder));
  }
}
