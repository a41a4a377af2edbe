/*
 * Supplies the terms service API for injection: get() requests a Retrofit.Builder from its
 * provider and passes it, with the stored ServiceApiModule, to the static provideTermsService,
 * which throws if provideTermsServices returns null.
 */
package com.pelvinex.android.vdca.app.di2;

import com.pelvinex.android.network.services.terms.ITermsServicesAPI;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class TermsServiceFactory implements Factory<ITermsServicesAPI> {
  private final ServiceApiModule component;

  private final Provider<Retrofit.Builder> retrofitBuilderProvider;

  public TermsServiceFactory(ServiceApiModule component,
      Provider<Retrofit.Builder> retrofitBuilderProvider) {
    this.component = component;
    this.retrofitBuilderProvider = retrofitBuilderProvider;
  }

  @Override
  public ITermsServicesAPI get() {
    // The builder is resolved at call time and the built service is not kept, so every call builds
    // afresh.
    return provideTermsService(component, retrofitBuilderProvider.get());
  }

  public static TermsServiceFactory create(ServiceApiModule component,
      Provider<Retrofit.Builder> retrofitBuilderProvider) {
    return new TermsServiceFactory(component, retrofitBuilderProvider);
  }

  public static ITermsServicesAPI provideTermsService(ServiceApiModule component,
      Retrofit.Builder builder) {
    return Preconditions.checkNotNullFromProvides(component.provideTermsServices(builder));
  }
}
