package com.pelvinex.android.network.services.terms;

import com.pelvinex.android.vdca.app.network.AppIdentity;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Dagger factory for TermsRepositoryImpl. It caches nothing, so every get() reads the providers and returns a
 * new service.
 */
public final class TermsRepositoryImpl_Factory implements Factory<TermsRepositoryImpl> {
  private final Provider<ITermsServicesAPI> apiProvider;

  private final Provider<AppIdentity> configProvider;

  public TermsRepositoryImpl_Factory(Provider<ITermsServicesAPI> apiProvider,
      Provider<AppIdentity> configProvider) {
    this.apiProvider = apiProvider;
    this.configProvider = configProvider;
  }

  @Override
  public TermsRepositoryImpl get() {
    return newInstance(apiProvider.get(), configProvider.get());
  }

  public static TermsRepositoryImpl_Factory create(Provider<ITermsServicesAPI> apiProvider,
      Provider<AppIdentity> configProvider) {
    return new TermsRepositoryImpl_Factory(apiProvider, configProvider);
  }

  public static TermsRepositoryImpl newInstance(ITermsServicesAPI api, AppIdentity config) {
    return new TermsRepositoryImpl(api, config);
  }
}
