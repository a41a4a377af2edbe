/*
 * Dagger Factory whose product is DmsAuthServiceImpl, built from an IDMSServiceAPI provider and an
 * AppIdentity provider; get() delegates to createService(), which fetches one value from each
 * provider and hands both to newInstance().
 */
package com.pelvinex.android.network.services.dms;

import com.pelvinex.android.vdca.app.network.AppIdentity;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class DmsServiceFactory implements Factory<DmsAuthServiceImpl> {
  private final Provider<IDMSServiceAPI> apiProvider;

  private final Provider<AppIdentity> contextProvider;

  public DmsServiceFactory(Provider<IDMSServiceAPI> apiProvider,
      Provider<AppIdentity> contextProvider) {
    this.apiProvider = apiProvider;
    this.contextProvider = contextProvider;
  }

  @Override
  public DmsAuthServiceImpl get() {
    return createService();
  }

  public DmsAuthServiceImpl createService() {
    return newInstance(apiProvider.get(), contextProvider.get());
  }

  public static DmsServiceFactory create(Provider<IDMSServiceAPI> apiProvider,
      Provider<AppIdentity> contextProvider) {
    return new DmsServiceFactory(apiProvider, contextProvider);
  }

  /**
   * Needs no providers, so code holding both objects can build a DmsAuthServiceImpl directly.
   */
  public static DmsAuthServiceImpl newInstance(IDMSServiceAPI api, AppIdentity context) {
    return new DmsAuthServiceImpl(api, context);
  }
}
