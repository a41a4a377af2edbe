/*
 * Dagger factory that builds a PaymentTokenServiceImpl. get delegates to createService, which
 * reads the API and AppIdentity providers on each call and hands them to the static newService, so
 * each get creates a new instance.
 */
package com.pelvinex.android.network.services.cbp;

import com.pelvinex.android.vdca.app.network.AppIdentity;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PaymentTokenServiceFactory implements Factory<PaymentTokenServiceImpl> {
  private final Provider<IPaymentTokenServicesAPI> apiProvider;

  private final Provider<AppIdentity> appIdentityProvider;

  public PaymentTokenServiceFactory(Provider<IPaymentTokenServicesAPI> apiProvider,
      Provider<AppIdentity> appIdentityProvider) {
    this.apiProvider = apiProvider;
    this.appIdentityProvider = appIdentityProvider;
  }

  /**
   * Resolving providers here, not in the constructor, leaves scoping to their bindings.
   */
  public PaymentTokenServiceImpl createService() {
    return newService(apiProvider.get(), appIdentityProvider.get());
  }

  @Override
  public PaymentTokenServiceImpl get() {
    return createService();
  }

  public static PaymentTokenServiceFactory create(Provider<IPaymentTokenServicesAPI> apiProvider,
      Provider<AppIdentity> appIdentityProvider) {
    return new PaymentTokenServiceFactory(apiProvider, appIdentityProvider);
  }

  /**
   * Static route for callers that already have both dependencies.
   */
  public static PaymentTokenServiceImpl newService(IPaymentTokenServicesAPI api,
      AppIdentity appIdentity) {
    return new PaymentTokenServiceImpl(api, appIdentity);
  }
}
