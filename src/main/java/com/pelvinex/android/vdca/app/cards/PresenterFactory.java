/*
 * Dagger factory that builds a CardDeletePresenter in two steps. First it calls the constructor
 * with a ServiceLocator, AppIdentity and DispatcherProvider. Then it injects a CardLookupViewModel
 * field through PresenterMembersInjector. Every get call builds a new presenter and reads a fresh
 * value from each of the four providers.
 */
package com.pelvinex.android.vdca.app.cards;

import dagger.internal.Factory;

import javax.inject.Provider;

import com.pelvinex.android.vdca.app.injection.ServiceLocator;
import com.pelvinex.android.vdca.app.dispatcher.DispatcherProvider;
import com.pelvinex.android.vdca.app.network.AppIdentity;
import com.pelvinex.android.vdca.app.report.CardLookupViewModel;

public final class PresenterFactory implements Factory<CardDeletePresenter> {
  private final Provider<ServiceLocator> cardProvider;

  private final Provider<AppIdentity> storeProvider;

  private final Provider<DispatcherProvider> serviceProvider;

  private final Provider<CardLookupViewModel> presenterProvider;

  public PresenterFactory(Provider<ServiceLocator> cardProvider,
      Provider<AppIdentity> storeProvider, Provider<DispatcherProvider> serviceProvider,
      Provider<CardLookupViewModel> presenterProvider) {
    this.cardProvider = cardProvider;
    this.storeProvider = storeProvider;
    this.serviceProvider = serviceProvider;
    this.presenterProvider = presenterProvider;
  }

  @Override
  public CardDeletePresenter get() {
    return provideInstance();
  }

  public CardDeletePresenter provideInstance() {
    // The presenter must exist before its field can be written, so construction comes first and
    // setPresenter follows before the instance is returned.
    CardDeletePresenter instance = newPresenter(cardProvider.get(), storeProvider.get(), serviceProvider.get());
    PresenterMembersInjector.setPresenter(instance, presenterProvider.get());
    return instance;
  }

  /**
   * Only stores the providers; none of them is resolved until get is called.
   */
  public static PresenterFactory create(Provider<ServiceLocator> cardProvider,
      Provider<AppIdentity> storeProvider, Provider<DispatcherProvider> serviceProvider,
      Provider<CardLookupViewModel> presenterProvider) {
    return new PresenterFactory(cardProvider, storeProvider, serviceProvider, presenterProvider);
  }

  public static CardDeletePresenter newPresenter(ServiceLocator card,
      AppIdentity store, DispatcherProvider service) {
    return new CardDeletePresenter(card, store, service);
  }
}
