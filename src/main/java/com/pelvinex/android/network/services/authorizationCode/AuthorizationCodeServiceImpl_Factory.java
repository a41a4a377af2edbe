package com.pelvinex.android.network.services.authorizationCode;

import com.pelvinex.android.vdca.app.network.AppIdentity;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Dagger factory for AuthorizationCodeServiceImpl. It caches nothing, so every get() reads the providers and returns a
 * new service.
 */
public final class AuthorizationCodeServiceImpl_Factory implements Factory<AuthorizationCodeServiceImpl> {
  private final Provider<IAuthorizationCodeServicesAPI> apiProvider;

  private final Provider<AppIdentity> configProvider;

  public AuthorizationCodeServiceImpl_Factory(Provider<IAuthorizationCodeServicesAPI> apiProvider,
      Provider<AppIdentity> configProvider) {
    this.apiProvider = apiProvider;
    this.configProvider = configProvider;
  }

  @Override
  public AuthorizationCodeServiceImpl get() {
    return newInstance(apiProvider.get(), configProvider.get());
  }

  public static AuthorizationCodeServiceImpl_Factory create(Provider<IAuthorizationCodeServicesAPI> apiProvider,
      Provider<AppIdentity> configProvider) {
    return new AuthorizationCodeServiceImpl_Factory(apiProvider, configProvider);
  }

  public static AuthorizationCodeServiceImpl newInstance(IAuthorizationCodeServicesAPI api, AppIdentity config) {
    return new AuthorizationCodeServiceImpl(api, config);
  }
}
