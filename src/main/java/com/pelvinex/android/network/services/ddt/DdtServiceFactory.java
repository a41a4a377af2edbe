/*
 * Dagger Factory that produces DdtRepository instances from two providers, one for IDdtServiceAPI
 * and one for AppIdentity.
 */
package com.pelvinex.android.network.services.ddt;

import com.pelvinex.android.vdca.app.network.AppIdentity;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class DdtServiceFactory implements Factory<DdtRepository> {
  private final Provider<IDdtServiceAPI> apiProvider;

  private final Provider<AppIdentity> contextProvider;

  public DdtServiceFactory(Provider<IDdtServiceAPI> apiProvider,
      Provider<AppIdentity> contextProvider) {
    this.apiProvider = apiProvider;
    this.contextProvider = contextProvider;
  }

  @Override
  public DdtRepository get() {
    return createService();
  }

  public DdtRepository createService() {
    // Each call pulls fresh values from both providers and passes them to newInstance, so get()
    // yields a new DdtRepository every time; any sharing depends on what the providers return.
    return newInstance(apiProvider.get(), contextProvider.get());
  }

  public static DdtServiceFactory create(Provider<IDdtServiceAPI> apiProvider,
      Provider<AppIdentity> contextProvider) {
    return new DdtServiceFactory(apiProvider, contextProvider);
  }

  public static DdtRepository newInstance(IDdtServiceAPI api, AppIdentity context) {
    return new DdtRepository(api, context);
  }
}
