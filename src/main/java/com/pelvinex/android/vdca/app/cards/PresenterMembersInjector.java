/*
 * Writes the CardLookupViewModel field of a CardDeletePresenter after construction;
 * PresenterFactory calls the static setPresenter directly rather than going through injectMembers.
 */
package com.pelvinex.android.vdca.app.cards;

import com.pelvinex.android.vdca.app.report.CardLookupViewModel;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PresenterMembersInjector implements MembersInjector<CardDeletePresenter> {
  private Provider<CardLookupViewModel> presenterProvider;

  @Override
  public void injectMembers(CardDeletePresenter instance) {
    injectFields(instance);
  }

  public void injectFields(CardDeletePresenter presenter) {
    setPresenter(presenter, presenterProvider.get());
  }

  /**
   * Assigns the package-visible instrumentRepository field directly, so this class must stay in
   * the same package as CardDeletePresenter.
   */
  public static void setPresenter(CardDeletePresenter instance,
      CardLookupViewModel presenter) {
    instance.instrumentRepository = presenter;
  }
}
