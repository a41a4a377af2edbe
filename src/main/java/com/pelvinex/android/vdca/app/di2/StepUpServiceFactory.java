/*
 * Supplies the step-up service API for injection: get() pulls a Retrofit.Builder from the injected
 * provider and gives it, with the stored ServiceApiModule, to the static provideStepUpService,
 * which throws a NullPointerException when the module returns null.
 */
package com.pelvinex.android.vdca.app.di2;

import com.pelvinex.android.network.services.cbp.IStepUpServicesAPI;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class StepUpServiceFactory implements Factory<IStepUpServicesAPI> {
  private final ServiceApiModule component;

  private final Provider<Retrofit.Builder> retrofitBuilderProvider;

  public StepUpServiceFactory(ServiceApiModule component,
      Provider<Retrofit.Builder> retrofitBuilderProvider) {
    this.component = component;
    this.retrofitBuilderProvider = retrofitBuilderProvider;
  }

  @Override
  public IStepUpServicesAPI get() {
    // No result is held by the factory, so each call reaches provideStepUpServices again.
    return provideStepUpService(component, retrofitBuilderProvider.get());
  }

  public static StepUpServiceFactory create(ServiceApiModule component,
      Provider<Retrofit.Builder> retrofitBuilderProvider) {
    return new StepUpServiceFactory(component, retrofitBuilderProvider);
  }

  public static IStepUpServicesAPI provideStepUpService(ServiceApiModule component,
      Retrofit.Builder builder) {
    return Preconditions.checkNotNullFromProvides(component.provideStepUpServices(builder));
  }
}
