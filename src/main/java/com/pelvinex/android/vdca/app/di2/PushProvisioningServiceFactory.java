/*
 * Supplies the push provisioning API for injection: get() fetches a Retrofit.Builder from its
 * provider on each call and gives it, with the stored ServiceApiModule, to the static
 * providePushProvisioningService, which throws if providePushProvisioning returns null.
 */
package com.pelvinex.android.vdca.app.di2;

import com.pelvinex.android.network.services.pushProvisioning.IPushProvisioningAPI;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class PushProvisioningServiceFactory implements Factory<IPushProvisioningAPI> {
  private final ServiceApiModule component;

  private final Provider<Retrofit.Builder> retrofitBuilderProvider;

  public PushProvisioningServiceFactory(ServiceApiModule component,
      Provider<Retrofit.Builder> retrofitBuilderProvider) {
    this.component = component;
    this.retrofitBuilderProvider = retrofitBuilderProvider;
  }

  @Override
  public IPushProvisioningAPI get() {
    // No instance is kept here, so two calls run the module method twice with whatever builders
    // the provider returns.
    return providePushProvisioningService(component, retrofitBuilderProvider.get());
  }

  public static PushProvisioningServiceFactory create(ServiceApiModule component,
      Provider<Retrofit.Builder> retrofitBuilderProvider) {
    return new PushProvisioningServiceFactory(component, retrofitBuilderProvider);
  }

  public static IPushProvisioningAPI providePushProvisioningService(ServiceApiModule component,
      Retrofit.Builder builder) {
    return Preconditions.checkNotNullFromProvides(
        component.providePushProvisioning(builder));
  }
}
