/*
 * Dagger Factory that builds a new UserDetailsRepositoryImpl from an IUserDetailsServicesAPI and
 * AppIdentity each time get() is called.
 */
package com.pelvinex.android.network.services.userDetails;

import com.pelvinex.android.vdca.app.network.AppIdentity;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class UserDetailsServiceFactory implements Factory<UserDetailsRepositoryImpl> {
  private final Provider<IUserDetailsServicesAPI> apiProvider;

  private final Provider<AppIdentity> configProvider;

  public UserDetailsServiceFactory(Provider<IUserDetailsServicesAPI> apiProvider,
      Provider<AppIdentity> configProvider) {
    this.apiProvider = apiProvider;
    this.configProvider = configProvider;
  }

  @Override
  public UserDetailsRepositoryImpl get() {
    // Re-resolves both providers on each call and never returns an earlier instance.
    return provideService(apiProvider.get(), configProvider.get());
  }

  public static UserDetailsServiceFactory create(Provider<IUserDetailsServicesAPI> apiProvider,
      Provider<AppIdentity> configProvider) {
    return new UserDetailsServiceFactory(apiProvider, configProvider);
  }

  /**
   * Static constructor path used when the API and AppIdentity are already available rather than
   * wrapped in providers.
   */
  public static UserDetailsRepositoryImpl provideService(IUserDetailsServicesAPI api,
      AppIdentity config) {
    return new UserDetailsRepositoryImpl(api, config);
  }
}
