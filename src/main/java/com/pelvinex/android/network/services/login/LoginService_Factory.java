package com.pelvinex.android.network.services.login;

import com.pelvinex.android.vdca.app.network.AppIdentity;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Dagger factory for LoginService. It caches nothing, so every get() reads the providers and returns a
 * new service.
 */
public final class LoginService_Factory implements Factory<LoginService> {
  private final Provider<ILoginServicesAPI> apiProvider;

  private final Provider<AppIdentity> configProvider;

  public LoginService_Factory(Provider<ILoginServicesAPI> apiProvider,
      Provider<AppIdentity> configProvider) {
    this.apiProvider = apiProvider;
    this.configProvider = configProvider;
  }

  @Override
  public LoginService get() {
    return newInstance(apiProvider.get(), configProvider.get());
  }

  public static LoginService_Factory create(Provider<ILoginServicesAPI> apiProvider,
      Provider<AppIdentity> configProvider) {
    return new LoginService_Factory(apiProvider, configProvider);
  }

  public static LoginService newInstance(ILoginServicesAPI api, AppIdentity config) {
    return new LoginService(api, config);
  }
}
