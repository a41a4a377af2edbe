package com.pelvinex.android.network.services.editCard;

import com.pelvinex.android.vdca.app.network.AppIdentity;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Dagger factory for EditCardServiceImpl. It caches nothing, so every get() reads the providers and returns a
 * new service.
 */
public final class EditCardServiceImpl_Factory implements Factory<EditCardServiceImpl> {
  private final Provider<IEditCardServiceAPI> apiProvider;

  private final Provider<AppIdentity> configProvider;

  public EditCardServiceImpl_Factory(Provider<IEditCardServiceAPI> apiProvider,
      Provider<AppIdentity> configProvider) {
    this.apiProvider = apiProvider;
    this.configProvider = configProvider;
  }

  @Override
  public EditCardServiceImpl get() {
    return newInstance(apiProvider.get(), configProvider.get());
  }

  public static EditCardServiceImpl_Factory create(Provider<IEditCardServiceAPI> apiProvider,
      Provider<AppIdentity> configProvider) {
    return new EditCardServiceImpl_Factory(apiProvider, configProvider);
  }

  public static EditCardServiceImpl newInstance(IEditCardServiceAPI api, AppIdentity config) {
    return new EditCardServiceImpl(api, config);
  }
}
