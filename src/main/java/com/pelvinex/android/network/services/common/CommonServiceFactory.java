/*
 * Supplies CommonServiceImpl instances to Dagger. The factory keeps a provider for the Retrofit
 * API and one for the AppIdentity session, and each get() pulls a value from both and passes them
 * to the constructor. Whether instances share an API or session therefore depends on how those
 * providers are scoped.
 */
package com.pelvinex.android.network.services.common;

import dagger.internal.Factory;

import javax.inject.Provider;

import com.pelvinex.android.vdca.app.network.AppIdentity;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class CommonServiceFactory implements Factory<CommonServiceImpl> {
  private final Provider<ICommonServiceAPI> apiProvider;

  private final Provider<AppIdentity> sessionProvider;

  public CommonServiceFactory(Provider<ICommonServiceAPI> apiProvider,
      Provider<AppIdentity> sessionProvider) {
    this.apiProvider = apiProvider;
    this.sessionProvider = sessionProvider;
  }

  @Override
  public CommonServiceImpl get() {
    return createInstance();
  }

  public CommonServiceImpl createInstance() {
    return newInstance(apiProvider.get(), sessionProvider.get());
  }

  public static CommonServiceFactory create(Provider<ICommonServiceAPI> apiProvider,
      Provider<AppIdentity> sessionProvider) {
    return new CommonServiceFactory(apiProvider, sessionProvider);
  }

  // Builds the service directly from dependencies the caller already holds, without going through
  // the providers.
  public static CommonServiceImpl newInstance(ICommonServiceAPI api, AppIdentity session) {
    return new CommonServiceImpl(api, session);
  }
}
