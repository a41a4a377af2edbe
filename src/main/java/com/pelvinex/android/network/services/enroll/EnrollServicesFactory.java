/*
 * Dagger Factory for EnrollServiceImpl: the constructor or static create() stores an
 * IEnrollServicesAPI provider and an AppIdentity provider, and each get() resolves both and builds
 * a fresh EnrollServiceImpl through newInstance().
 */
package com.pelvinex.android.network.services.enroll;

import com.pelvinex.android.vdca.app.network.AppIdentity;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class EnrollServicesFactory implements Factory<EnrollServiceImpl> {
  private final Provider<IEnrollServicesAPI> apiProvider;

  private final Provider<AppIdentity> contextProvider;

  public EnrollServicesFactory(Provider<IEnrollServicesAPI> apiProvider,
      Provider<AppIdentity> contextProvider) {
    this.apiProvider = apiProvider;
    this.contextProvider = contextProvider;
  }

  @Override
  public EnrollServiceImpl get() {
    return createService();
  }

  public EnrollServiceImpl createService() {
    return newInstance(apiProvider.get(), contextProvider.get());
  }

  public static EnrollServicesFactory create(Provider<IEnrollServicesAPI> apiProvider,
      Provider<AppIdentity> contextProvider) {
    return new EnrollServicesFactory(apiProvider, contextProvider);
  }

  /**
   * Used by createService and usable alone; unlike get(), it takes already resolved dependencies
   * and does no provider lookup.
   */
  public static EnrollServiceImpl newInstance(IEnrollServicesAPI api, AppIdentity context) {
    return new EnrollServiceImpl(api, context);
  }
}
