/*
 * Supplies the add-card API object to a Dagger graph. get() pulls a Retrofit.Builder from the
 * injected provider and passes it, with the stored ServiceApiModule, to the static provide method,
 * which asks the module for the service and rejects a null result.
 */
package com.pelvinex.android.vdca.app.di2;

import com.pelvinex.android.network.services.addCard.IAddCardServiceAPI;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class AddCardServiceFactory implements Factory<IAddCardServiceAPI> {
  private final ServiceApiModule module;

  private final Provider<Retrofit.Builder> retrofitBuilderProvider;

  public AddCardServiceFactory(
      ServiceApiModule module, Provider<Retrofit.Builder> retrofitBuilderProvider) {
    this.module = module;
    this.retrofitBuilderProvider = retrofitBuilderProvider;
  }

  @Override
  public IAddCardServiceAPI get() {
    // A builder is requested from the provider on every call, so this factory itself caches
    // nothing between calls.
    return provideAddCardService(module, retrofitBuilderProvider.get());
  }

  public static AddCardServiceFactory create(ServiceApiModule module,
      Provider<Retrofit.Builder> retrofitBuilderProvider) {
    return new AddCardServiceFactory(module, retrofitBuilderProvider);
  }

  public static IAddCardServiceAPI provideAddCardService(
      ServiceApiModule instance, Retrofit.Builder retrofitBuilder) {
    // checkNotNullFromProvides throws NullPointerException when the module returns null, so a
    // missing service fails here at injection time.
    return Preconditions.checkNotNullFromProvides(instance.provideAddCardService(retrofitBuilder));
  }
}
