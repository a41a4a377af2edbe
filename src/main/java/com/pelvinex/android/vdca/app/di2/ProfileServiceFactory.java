/*
 * Supplies the profile API object for injection. get() pulls a Retrofit.Builder from its provider
 * and hands it to the static provide method, which asks the ServiceApiModule for the service and
 * returns it only if it is not null.
 */
package com.pelvinex.android.vdca.app.di2;

import com.pelvinex.android.network.services.profile.IProfileServiceAPI;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class ProfileServiceFactory implements Factory<IProfileServiceAPI> {
  private final ServiceApiModule module;

  private final Provider<Retrofit.Builder> retrofitBuilderProvider;

  public ProfileServiceFactory(
      ServiceApiModule module, Provider<Retrofit.Builder> retrofitBuilderProvider) {
    this.module = module;
    this.retrofitBuilderProvider = retrofitBuilderProvider;
  }

  @Override
  public IProfileServiceAPI get() {
    // A builder is requested on every call; this class keeps no service instance.
    return provideProfileService(module, retrofitBuilderProvider.get());
  }

  public static ProfileServiceFactory create(ServiceApiModule module,
      Provider<Retrofit.Builder> retrofitBuilderProvider) {
    return new ProfileServiceFactory(module, retrofitBuilderProvider);
  }

  public static IProfileServiceAPI provideProfileService(
      ServiceApiModule instance, Retrofit.Builder retrofitBuilder) {
    // Throws NullPointerException when the module yields null.
    return Preconditions.checkNotNullFromProvides(instance.provideProfileService(retrofitBuilder));
  }
}
