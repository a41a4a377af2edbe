/*
 * Dagger factory that builds a DigitalCardPresenter from a PresenterContract and an
 * AccountManager. get defers to provideInstance, which reads one value from each provider per
 * call, so every call builds a new presenter.
 */
package com.pelvinex.android.vdca.app.cardpresenter;

import dagger.internal.Factory;

import javax.inject.Provider;

import com.pelvinex.android.vdca.app.account2.AccountManager;
import com.pelvinex.android.vdca.app.cards.PresenterContract;

public final class ViewModelFactory implements Factory<DigitalCardPresenter> {
  private final Provider<PresenterContract> contract;

  private final Provider<AccountManager> repository;

  public ViewModelFactory(Provider<PresenterContract> contract,
      Provider<AccountManager> repository) {
    this.contract = contract;
    this.repository = repository;
  }

  @Override
  public DigitalCardPresenter get() {
    return provideInstance();
  }

  public DigitalCardPresenter provideInstance() {
    // The providers are resolved only here, at call time, not when the factory is constructed.
    return newViewModel(contract.get(), repository.get());
  }

  public static ViewModelFactory create(Provider<PresenterContract> contract,
      Provider<AccountManager> repository) {
    return new ViewModelFactory(contract, repository);
  }

  public static DigitalCardPresenter newViewModel(PresenterContract contract,
      AccountManager repository) {
    return new DigitalCardPresenter(contract, repository);
  }
}
