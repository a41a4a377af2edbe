package com.pelvinex.android.network.services.oneTimePassword;

import com.pelvinex.android.vdca.app.network.AppIdentity;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Dagger factory for OtpServiceImpl. It caches nothing, so every get() reads the providers and returns a
 * new service.
 */
public final class OtpServiceImpl_Factory implements Factory<OtpServiceImpl> {
  private final Provider<IOtpServicesAPI> apiProvider;

  private final Provider<AppIdentity> configProvider;

  public OtpServiceImpl_Factory(Provider<IOtpServicesAPI> apiProvider,
      Provider<AppIdentity> configProvider) {
    this.apiProvider = apiProvider;
    this.configProvider = configProvider;
  }

  @Override
  public OtpServiceImpl get() {
    return newInstance(apiProvider.get(), configProvider.get());
  }

  public static OtpServiceImpl_Factory create(Provider<IOtpServicesAPI> apiProvider,
      Provider<AppIdentity> configProvider) {
    return new OtpServiceImpl_Factory(apiProvider, configProvider);
  }

  public static OtpServiceImpl newInstance(IOtpServicesAPI api, AppIdentity config) {
    return new OtpServiceImpl(api, config);
  }
}
