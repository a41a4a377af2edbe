/*
 * Dagger factory for StepUpService. get calls createService, which reads the API and AppIdentity
 * providers each time and builds the service through newService, so a new instance is returned on
 * every get.
 */
package com.pelvinex.android.network.services.cbp;

import com.pelvinex.android.vdca.app.network.AppIdentity;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class StepUpServiceFactory implements Factory<StepUpService> {
  private final Provider<IStepUpServicesAPI> apiProvider;

  private final Provider<AppIdentity> appIdentityProvider;

  public StepUpServiceFactory(Provider<IStepUpServicesAPI> apiProvider,
      Provider<AppIdentity> appIdentityProvider) {
    this.apiProvider = apiProvider;
    this.appIdentityProvider = appIdentityProvider;
  }

  /**
   * Providers are resolved on each call rather than once.
   */
  public StepUpService createService() {
    return newService(apiProvider.get(), appIdentityProvider.get());
  }

  @Override
  public StepUpService get() {
    return createService();
  }

  public static StepUpServiceFactory create(Provider<IStepUpServicesAPI> apiProvider,
      Provider<AppIdentity> appIdentityProvider) {
    return new StepUpServiceFactory(apiProvider, appIdentityProvider);
  }

  /**
   * In the same package as StepUpService, which gives it access to the package-private
   * constructor.
   */
  public static StepUpService newService(IStepUpServicesAPI api, AppIdentity appIdentity) {
    return new StepUpService(api, appIdentity);
  }
}
