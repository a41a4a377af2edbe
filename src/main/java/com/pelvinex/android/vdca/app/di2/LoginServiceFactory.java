/*
 * Supplies the login API object. Each get() pulls a Retrofit.Builder from the provider and routes
 * it via the static provide method into ServiceApiModule.provideLoginServices, whose name ends in
 * "Services", then rejects a null result.
 */
package com.pelvinex.android.vdca.app.di2;

import com.pelvinex.android.network.services.login.ILoginServicesAPI;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class LoginServiceFactory implements Factory<ILoginServicesAPI> {
  private final ServiceApiModule module;

  private final Provider<Retrofit.Builder> retrofitBuilderProvider;

  public LoginServiceFactory(
      ServiceApiModule module, Provider<Retrofit.Builder> retrofitBuilderProvider) {
    this.module = module;
    this.retrofitBuilderProvider = retrofitBuilderProvider;
  }

  @Override
  public ILoginServicesAPI get() {
    // The provider is read on each call; nothing is cached by this class.
    return provideLoginService(module, retrofitBuilderProvider.get());
  }

  public static LoginServiceFactory create(ServiceApiModule module,
      Provider<Retrofit.Builder> retrofitBuilderProvider) {
    return new LoginServiceFactory(module, retrofitBuilderProvider);
  }

  public static ILoginServicesAPI provideLoginService(
      ServiceApiModule instance, Retrofit.Builder retrofitBuilder) {
    // Throws NullPointerException if the module returns null.
    return Preconditions.checkNotNullFromProvides(instance.provideLoginServices(retrofitBuilder));
  }
}
