package com.pelvinex.android.network.services.cbp;

import com.pelvinex.android.vdca.app.network.AppIdentity;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Dagger factory for PaymentTokenServiceImpl. It caches nothing, so every get() reads the providers and returns a
 * new service.
 */
public final class PaymentTokenServiceImpl_Factory implements Factory<PaymentTokenServiceImpl> {
  private final Provider<IPaymentTokenServicesAPI> apiProvider;

  private final Provider<AppIdentity> configProvider;

  public PaymentTokenServiceImpl_Factory(Provider<IPaymentTokenServicesAPI> apiProvider,
      Provider<AppIdentity> configProvider) {
    this.apiProvider = apiProvider;
    this.configProvider = configProvider;
  }

  @Override
  public PaymentTokenServiceImpl get() {
    return newInstance(apiProvider.get(), configProvider.get());
  }

  public static PaymentTokenServiceImpl_Factory create(Provider<IPaymentTokenServicesAPI> apiProvider,
      Provider<AppIdentity> configProvider) {
    return new PaymentTokenServiceImpl_Factory(apiProvider, configProvider);
  }

  public static PaymentTokenServiceImpl newInstance(IPaymentTokenServicesAPI api, AppIdentity config) {
    return new PaymentTokenServiceImpl(api, config);
  }
}
