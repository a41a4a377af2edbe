/*
 * Dagger members injector for CardlessAtmShowCodeFragment: injectMembers delegates to
 * injectPresenter, and the static setViewModel stores a CardlessAtmViewModel in the fragment's
 * viewModel10 field.
 */
package com.pelvinex.android.vdca.app.cardlessatm;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ProviderMembersInjector implements MembersInjector<CardlessAtmShowCodeFragment> {
  /**
   * Provider of the view model handed to the fragment.
   */
  private Provider<CardlessAtmViewModel> viewModelProvider;

  @Override
  public void injectMembers(CardlessAtmShowCodeFragment instance) {
    injectPresenter(instance);
  }

  public void injectPresenter(CardlessAtmShowCodeFragment instance) {
    throw null;
  }

  /**
   * Writes the field directly, so viewModel10 must stay visible within this package.
   */
  public static void setViewModel(CardlessAtmShowCodeFragment instance, CardlessAtmViewModel viewModel) {
    instance.viewModel10 = viewModel;
  }
}
