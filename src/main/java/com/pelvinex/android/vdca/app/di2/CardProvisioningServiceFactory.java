/*
 * Produces the card-provisioning API object. get() takes a Retrofit.Builder from its provider and
 * passes it through the static provide method to ServiceApiModule.provideCardProvisioning, whose
 * name differs from this factory's method name. The returned service is null-checked before it
 * leaves.
 */
package com.pelvinex.android.vdca.app.di2;

import com.pelvinex.android.network.services.cbp.ICardProvisioningAPI;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class CardProvisioningServiceFactory implements Factory<ICardProvisioningAPI> {
  private final ServiceApiModule module;

  private final Provider<Retrofit.Builder> retrofitBuilderProvider;

  public CardProvisioningServiceFactory(
      ServiceApiModule module, Provider<Retrofit.Builder> retrofitBuilderProvider) {
    this.module = module;
    this.retrofitBuilderProvider = retrofitBuilderProvider;
  }

  @Override
  public ICardProvisioningAPI get() {
    // Each call asks the provider for a builder again; nothing is cached here.
    return provideCardProvisioningService(module, retrofitBuilderProvider.get());
  }

  public static CardProvisioningServiceFactory create(ServiceApiModule module,
      Provider<Retrofit.Builder> retrofitBuilderProvider) {
    return new CardProvisioningServiceFactory(module, retrofitBuilderProvider);
  }

  public static ICardProvisioningAPI provideCardProvisioningService(
      ServiceApiModule instance, Retrofit.Builder retrofitBuilder) {
    // NullPointerException is thrown if the module gives back null.
    return Preconditions.checkNotNullFromProvides(instance.provideCardProvisioning(retrofitBuilder));
  }
}
