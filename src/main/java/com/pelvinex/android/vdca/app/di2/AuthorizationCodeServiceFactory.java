/*
 * Supplies the authorization-code API object. The stored module and builder provider are combined
 * on each get(): the provider gives a Retrofit.Builder, and the static provide method passes it to
 * ServiceApiModule.provideAuthorizationCodeServices and checks the result. Note that the module
 * method name ends in "Services" while this factory's method does not.
 */
package com.pelvinex.android.vdca.app.di2;

import com.pelvinex.android.network.services.authorizationCode.IAuthorizationCodeServicesAPI;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class AuthorizationCodeServiceFactory
    implements Factory<IAuthorizationCodeServicesAPI> {
  private final ServiceApiModule module;

  private final Provider<Retrofit.Builder> retrofitBuilderProvider;

  public AuthorizationCodeServiceFactory(
      ServiceApiModule module, Provider<Retrofit.Builder> retrofitBuilderProvider) {
    this.module = module;
    this.retrofitBuilderProvider = retrofitBuilderProvider;
  }

  @Override
  public IAuthorizationCodeServicesAPI get() {
    // Each call re-reads the builder provider, so no service instance is held by this factory.
    return provideAuthorizationCodeService(module, retrofitBuilderProvider.get());
  }

  public static AuthorizationCodeServiceFactory create(ServiceApiModule module,
      Provider<Retrofit.Builder> retrofitBuilderProvider) {
    return new AuthorizationCodeServiceFactory(module, retrofitBuilderProvider);
  }

  public static IAuthorizationCodeServicesAPI provideAuthorizationCodeService(
      ServiceApiModule instance, Retrofit.Builder retrofitBuilder) {
    // A null result from the module is turned into a NullPointerException here.
    return Preconditions.checkNotNullFromProvides(instance.provideAuthorizationCodeServices(retrofitBuilder));
  }
}
