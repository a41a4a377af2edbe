package com.pelvinex.android.network.services.profile;

import com.pelvinex.android.vdca.app.network.AppIdentity;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Dagger factory for ProfileServiceImpl. It caches nothing, so every get() reads the providers and returns a
 * new service.
 */
public final class ProfileServiceImpl_Factory implements Factory<ProfileServiceImpl> {
  private final Provider<IProfileServiceAPI> apiProvider;

  private final Provider<AppIdentity> configProvider;

  public ProfileServiceImpl_Factory(Provider<IProfileServiceAPI> apiProvider,
      Provider<AppIdentity> configProvider) {
    this.apiProvider = apiProvider;
    this.configProvider = configProvider;
  }

  @Override
  public ProfileServiceImpl get() {
    return newInstance(apiProvider.get(), configProvider.get());
  }

  public static ProfileServiceImpl_Factory create(Provider<IProfileServiceAPI> apiProvider,
      Provider<AppIdentity> configProvider) {
    return new ProfileServiceImpl_Factory(apiProvider, configProvider);
  }

  public static ProfileServiceImpl newInstance(IProfileServiceAPI api, AppIdentity config) {
    return new ProfileServiceImpl(api, config);
  }
}
