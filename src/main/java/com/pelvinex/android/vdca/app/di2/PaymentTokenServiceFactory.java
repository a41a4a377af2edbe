/*
 * Produces the payment-token API object. On each get() a Retrofit.Builder is read from the
 * provider and passed, with the stored ServiceApiModule, to the static provide method, which calls
 * providePaymentTokenServices on the module and null-checks the result.
 */
package com.pelvinex.android.vdca.app.di2;

import com.pelvinex.android.network.services.cbp.IPaymentTokenServicesAPI;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class PaymentTokenServiceFactory implements Factory<IPaymentTokenServicesAPI> {
  private final ServiceApiModule module;

  private final Provider<Retrofit.Builder> retrofitBuilderProvider;

  public PaymentTokenServiceFactory(
      ServiceApiModule module, Provider<Retrofit.Builder> retrofitBuilderProvider) {
    this.module = module;
    this.retrofitBuilderProvider = retrofitBuilderProvider;
  }

  @Override
  public IPaymentTokenServicesAPI get() {
    // The provider is consulted every time, so repeated calls reach the module repeatedly.
    return providePaymentTokenService(module, retrofitBuilderProvider.get());
  }

  public static PaymentTokenServiceFactory create(ServiceApiModule module,
      Provider<Retrofit.Builder> retrofitBuilderProvider) {
    return new PaymentTokenServiceFactory(module, retrofitBuilderProvider);
  }

  public static IPaymentTokenServicesAPI providePaymentTokenService(
      ServiceApiModule instance, Retrofit.Builder retrofitBuilder) {
    // A null service from the module is turned into a NullPointerException here.
    return Preconditions.checkNotNullFromProvides(instance.providePaymentTokenServices(retrofitBuilder));
  }
}
