/*
 * Supplies the custom-feature API object. Each get() reads a Retrofit.Builder from the provider
 * and passes it via the static provide method to ServiceApiModule.provideCustomFeatureService. The
 * static method can also be called directly with an existing module and builder.
 */
package com.pelvinex.android.vdca.app.di2;

import com.pelvinex.android.network.services.customfeature.ICustomFeatureServiceAPI;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class CustomFeatureServiceFactory implements Factory<ICustomFeatureServiceAPI> {
  private final ServiceApiModule module;

  private final Provider<Retrofit.Builder> retrofitBuilderProvider;

  public CustomFeatureServiceFactory(
      ServiceApiModule module, Provider<Retrofit.Builder> retrofitBuilderProvider) {
    this.module = module;
    this.retrofitBuilderProvider = retrofitBuilderProvider;
  }

  @Override
  public ICustomFeatureServiceAPI get() {
    // Nothing is kept between calls; each one repeats the provider lookup and module call.
    return provideCustomFeatureService(module, retrofitBuilderProvider.get());
  }

  public static CustomFeatureServiceFactory create(ServiceApiModule module,
      Provider<Retrofit.Builder> retrofitBuilderProvider) {
    return new CustomFeatureServiceFactory(module, retrofitBuilderProvider);
  }

  public static ICustomFeatureServiceAPI provideCustomFeatureService(
      ServiceApiModule instance, Retrofit.Builder retrofitBuilder) {
    // A null result from the module raises NullPointerException instead of being returned.
    return Preconditions.checkNotNullFromProvides(instance.provideCustomFeatureService(retrofitBuilder));
  }
}
