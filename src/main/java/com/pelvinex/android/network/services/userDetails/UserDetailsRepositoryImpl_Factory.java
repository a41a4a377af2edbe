package com.pelvinex.android.network.services.userDetails;

import com.pelvinex.android.vdca.app.network.AppIdentity;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Dagger factory for UserDetailsRepositoryImpl. It caches nothing, so every get() reads the providers and returns a
 * new service.
 */
public final class UserDetailsRepositoryImpl_Factory implements Factory<UserDetailsRepositoryImpl> {
  private final Provider<IUserDetailsServicesAPI> apiProvider;

  private final Provider<AppIdentity> configProvider;

  public UserDetailsRepositoryImpl_Factory(Provider<IUserDetailsServicesAPI> apiProvider,
      Provider<AppIdentity> configProvider) {
    this.apiProvider = apiProvider;
    this.configProvider = configProvider;
  }

  @Override
  public UserDetailsRepositoryImpl get() {
    return newInstance(apiProvider.get(), configProvider.get());
  }

  public static UserDetailsRepositoryImpl_Factory create(Provider<IUserDetailsServicesAPI> apiProvider,
      Provider<AppIdentity> configProvider) {
    return new UserDetailsRepositoryImpl_Factory(apiProvider, configProvider);
  }

  public static UserDetailsRepositoryImpl newInstance(IUserDetailsServicesAPI api, AppIdentity config) {
    return new UserDetailsRepositoryImpl(api, config);
  }
}
