/*
 * Provides the edit-card API object to the dependency graph. Each get() fetches a Retrofit.Builder
 * from the injected provider and delegates to the static provide method, which asks the
 * ServiceApiModule for the service and rejects null.
 */
package com.pelvinex.android.vdca.app.di2;

import com.pelvinex.android.network.services.editCard.IEditCardServiceAPI;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class EditCardServiceFactory implements Factory<IEditCardServiceAPI> {
  private final ServiceApiModule module;

  private final Provider<Retrofit.Builder> retrofitBuilderProvider;

  public EditCardServiceFactory(
      ServiceApiModule module, Provider<Retrofit.Builder> retrofitBuilderProvider) {
    this.module = module;
    this.retrofitBuilderProvider = retrofitBuilderProvider;
  }

  @Override
  public IEditCardServiceAPI get() {
    // Builder and service are obtained again on every call; this factory holds neither.
    return provideEditCardService(module, retrofitBuilderProvider.get());
  }

  public static EditCardServiceFactory create(ServiceApiModule module,
      Provider<Retrofit.Builder> retrofitBuilderProvider) {
    return new EditCardServiceFactory(module, retrofitBuilderProvider);
  }

  public static IEditCardServiceAPI provideEditCardService(
      ServiceApiModule instance, Retrofit.Builder retrofitBuilder) {
    // A null from the module produces a NullPointerException at injection time.
    return Preconditions.checkNotNullFromProvides(instance.provideEditCardService(retrofitBuilder));
  }
}
