/*
 * Dagger Factory that builds a new TermsRepositoryImpl from an ITermsServicesAPI and AppIdentity
 * each time get() is called.
 */
package com.pelvinex.android.network.services.terms;

import com.pelvinex.android.vdca.app.network.AppIdentity;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class TermsServiceFactory implements Factory<TermsRepositoryImpl> {
  private final Provider<ITermsServicesAPI> apiProvider;

  private final Provider<AppIdentity> configProvider;

  public TermsServiceFactory(Provider<ITermsServicesAPI> apiProvider,
      Provider<AppIdentity> configProvider) {
    this.apiProvider = apiProvider;
    this.configProvider = configProvider;
  }

  @Override
  public TermsRepositoryImpl get() {
    // Both providers are asked on every call, so no single instance is shared through this
    // factory.
    return provideService(apiProvider.get(), configProvider.get());
  }

  public static TermsServiceFactory create(Provider<ITermsServicesAPI> apiProvider,
      Provider<AppIdentity> configProvider) {
    return new TermsServiceFactory(apiProvider, configProvider);
  }

  /**
   * Static builder for callers that already hold both dependencies.
   */
  public static TermsRepositoryImpl provideService(ITermsServicesAPI api, AppIdentity config) {
    return new TermsRepositoryImpl(api, config);
  }
}
