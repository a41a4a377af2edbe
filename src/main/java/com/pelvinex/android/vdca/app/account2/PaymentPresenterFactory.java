/*
 * Builds AccountManager instances for the Dagger graph. Each call to get goes through
 * createPresenter, which reads one ServiceLocator and one AppIdentity from the stored providers
 * and passes them to newInstance, so every get call creates a new AccountManager.
 */
package com.pelvinex.android.vdca.app.account2;

import com.pelvinex.android.vdca.app.injection.ServiceLocator;
import com.pelvinex.android.vdca.app.network.AppIdentity;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PaymentPresenterFactory implements Factory<AccountManager> {
  private final Provider<ServiceLocator> dataProvider;
  private final Provider<AppIdentity> settingsProvider;

  public PaymentPresenterFactory(Provider<ServiceLocator> dataProvider, Provider<AppIdentity> settingsProvider) {
    this.dataProvider = dataProvider;
    this.settingsProvider = settingsProvider;
  }

  @Override
  public AccountManager get() {
    return createPresenter();
  }

  public AccountManager createPresenter() {
    // The providers are read here on each call, not when the factory is built, so their own
    // scoping decides whether the dependencies are shared between instances.
    return newInstance(dataProvider.get(), settingsProvider.get());
  }

  public static PaymentPresenterFactory create(Provider<ServiceLocator> dataProvider, Provider<AppIdentity> settingsProvider) {
    return new PaymentPresenterFactory(dataProvider, settingsProvider);
  }

  public static AccountManager newInstance(ServiceLocator data, AppIdentity settings) {
    return new AccountManager(data, settings);
  }
}
