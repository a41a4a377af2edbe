/*
 * Dagger members injector for ProvisionCardFragment: injectMembers casts the untyped instance and
 * delegates to injectViewModel, and the static setViewModel stores a TokenProvisionViewModel in
 * the fragment's viewModel field.
 */
package com.pelvinex.android.vdca.cbp.view;

import com.pelvinex.android.vdca.app.cardscreens.TokenProvisionViewModel;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class TermsViewModelMembersInjector implements MembersInjector {
  private Provider<TokenProvisionViewModel> viewModelProvider;

  @Override
  public void injectMembers(Object instance) {
    // The cast throws ClassCastException for any instance that is not a ProvisionCardFragment.
    injectViewModel((ProvisionCardFragment) instance);
  }

  public void injectViewModel(ProvisionCardFragment instance) {
    throw null;
  }

  public static  void setViewModel(  ProvisionCardFragment instance,
      TokenProvisionViewModel viewModel) {
    instance.viewModel = viewModel;
  }
}
