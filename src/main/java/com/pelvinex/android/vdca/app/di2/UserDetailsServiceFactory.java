/*
 * Supplies the user details service API for injection: get() obtains a Retrofit.Builder from its
 * provider and forwards it, with the stored ServiceApiModule, to the static
 * provideUserDetailsService, which rejects a null result from provideUserDetailsServices.
 */
package com.pelvinex.android.vdca.app.di2;

import com.pelvinex.android.network.services.userDetails.IUserDetailsServicesAPI;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class UserDetailsServiceFactory implements Factory<IUserDetailsServicesAPI> {
  private final ServiceApiModule component;

  private final Provider<Retrofit.Builder> retrofitBuilderProvider;

  public UserDetailsServiceFactory(ServiceApiModule component,
      Provider<Retrofit.Builder> retrofitBuilderProvider) {
    this.component = component;
    this.retrofitBuilderProvider = retrofitBuilderProvider;
  }

  @Override
  public IUserDetailsServicesAPI get() {
    // The builder is fetched per call rather than at construction, and no result is stored, so
    // each get() builds through the module afresh.
    return provideUserDetailsService(component, retrofitBuilderProvider.get());
  }

  public static UserDetailsServiceFactory create(ServiceApiModule component,
      Provider<Retrofit.Builder> retrofitBuilderProvider) {
    return new UserDetailsServiceFactory(component, retrofitBuilderProvider);
  }

  public static IUserDetailsServicesAPI provideUserDetailsService(ServiceApiModule component,
      Retrofit.Builder builder) {
    return Preconditions.checkNotNullFromProvides(component.provideUserDetailsServices(builder));
  }
}
