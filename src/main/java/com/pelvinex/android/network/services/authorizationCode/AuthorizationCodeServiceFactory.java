/*
 * Dagger factory that builds an AuthorizationCodeServiceImpl from two injected providers: the API
 * interface and the AppIdentity. get delegates to createService, which reads both providers and
 * hands their values to the static newService. No instance is cached here, so every get call
 * constructs a new service.
 */
package com.pelvinex.android.network.services.authorizationCode;

import com.pelvinex.android.vdca.app.network.AppIdentity;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AuthorizationCodeServiceFactory implements Factory<AuthorizationCodeServiceImpl> {
  private final Provider<IAuthorizationCodeServicesAPI> apiProvider;

  private final Provider<AppIdentity> appIdentityProvider;

  public AuthorizationCodeServiceFactory(Provider<IAuthorizationCodeServicesAPI> apiProvider,
      Provider<AppIdentity> appIdentityProvider) {
    this.apiProvider = apiProvider;
    this.appIdentityProvider = appIdentityProvider;
  }

  /**
   * Resolves both providers at call time rather than in the constructor, so how long the API and
   * AppIdentity instances live is up to whatever bound the providers.
   */
  public AuthorizationCodeServiceImpl createService() {
    return newService(apiProvider.get(), appIdentityProvider.get());
  }

  @Override
  public AuthorizationCodeServiceImpl get() {
    return createService();
  }

  public static AuthorizationCodeServiceFactory create(
      Provider<IAuthorizationCodeServicesAPI> apiProvider,
      Provider<AppIdentity> appIdentityProvider) {
    return new AuthorizationCodeServiceFactory(apiProvider, appIdentityProvider);
  }

  /**
   * Static route for callers that already hold both dependencies and want to skip the providers.
   */
  public static AuthorizationCodeServiceImpl newService(IAuthorizationCodeServicesAPI api,
      AppIdentity appIdentity) {
    return new AuthorizationCodeServiceImpl(api, appIdentity);
  }
}
