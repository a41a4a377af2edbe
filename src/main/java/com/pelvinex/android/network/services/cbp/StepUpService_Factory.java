package com.pelvinex.android.network.services.cbp;

import com.pelvinex.android.vdca.app.network.AppIdentity;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Dagger factory for StepUpService. It caches nothing, so every get() reads the providers and returns a
 * new service.
 */
public final class StepUpService_Factory implements Factory<StepUpService> {
  private final Provider<IStepUpServicesAPI> apiProvider;

  private final Provider<AppIdentity> configProvider;

  public StepUpService_Factory(Provider<IStepUpServicesAPI> apiProvider,
      Provider<AppIdentity> configProvider) {
    this.apiProvider = apiProvider;
    this.configProvider = configProvider;
  }

  @Override
  public StepUpService get() {
    return newInstance(apiProvider.get(), configProvider.get());
  }

  public static StepUpService_Factory create(Provider<IStepUpServicesAPI> apiProvider,
      Provider<AppIdentity> configProvider) {
    return new StepUpService_Factory(apiProvider, configProvider);
  }

  public static StepUpService newInstance(IStepUpServicesAPI api, AppIdentity config) {
    return new StepUpService(api, config);
  }
}
