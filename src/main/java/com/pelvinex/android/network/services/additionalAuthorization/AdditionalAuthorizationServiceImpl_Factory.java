package com.pelvinex.android.network.services.additionalAuthorization;

import com.pelvinex.android.vdca.app.network.AppIdentity;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Dagger factory for AdditionalAuthorizationServiceImpl. It caches nothing, so every get() reads the providers and returns a
 * new service.
 */
public final class AdditionalAuthorizationServiceImpl_Factory implements Factory<AdditionalAuthorizationServiceImpl> {
  private final Provider<IAdditionalAuthorizationServicesAPI> apiProvider;

  private final Provider<AppIdentity> configProvider;

  public AdditionalAuthorizationServiceImpl_Factory(Provider<IAdditionalAuthorizationServicesAPI> apiProvider,
      Provider<AppIdentity> configProvider) {
    this.apiProvider = apiProvider;
    this.configProvider = configProvider;
  }

  @Override
  public AdditionalAuthorizationServiceImpl get() {
    return newInstance(apiProvider.get(), configProvider.get());
  }

  public static AdditionalAuthorizationServiceImpl_Factory create(Provider<IAdditionalAuthorizationServicesAPI> apiProvider,
      Provider<AppIdentity> configProvider) {
    return new AdditionalAuthorizationServiceImpl_Factory(apiProvider, configProvider);
  }

  public static AdditionalAuthorizationServiceImpl newInstance(IAdditionalAuthorizationServicesAPI api, AppIdentity config) {
    return new AdditionalAuthorizationServiceImpl(api, config);
  }
}
