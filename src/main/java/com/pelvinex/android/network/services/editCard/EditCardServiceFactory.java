/*
 * Dagger Factory that builds EditCardServiceImpl from an IEditCardServiceAPI provider and an
 * AppIdentity provider.
 */
package com.pelvinex.android.network.services.editCard;

import com.pelvinex.android.vdca.app.network.AppIdentity;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class EditCardServiceFactory implements Factory<EditCardServiceImpl> {
  private final Provider<IEditCardServiceAPI> apiProvider;

  private final Provider<AppIdentity> contextProvider;

  public EditCardServiceFactory(Provider<IEditCardServiceAPI> apiProvider,
      Provider<AppIdentity> contextProvider) {
    this.apiProvider = apiProvider;
    this.contextProvider = contextProvider;
  }

  @Override
  public EditCardServiceImpl get() {
    return createService();
  }

  public EditCardServiceImpl createService() {
    // Both providers are queried per call, giving a new EditCardServiceImpl each time with the API
    // and identity they return at that moment.
    return newInstance(apiProvider.get(), contextProvider.get());
  }

  public static EditCardServiceFactory create(Provider<IEditCardServiceAPI> apiProvider,
      Provider<AppIdentity> contextProvider) {
    return new EditCardServiceFactory(apiProvider, contextProvider);
  }

  /**
   * Static route used when the dependencies are already resolved; it never touches the providers.
   */
  public static EditCardServiceImpl newInstance(IEditCardServiceAPI api, AppIdentity context) {
    return new EditCardServiceImpl(api, context);
  }
}
