/*
 * Dagger members injector for AllowAtmFragment; injectViewModel casts the supplied object to
 * AllowAtmViewModel and throws ClassCastException for any other type.
 */
package com.pelvinex.android.vdca.app.cardlessallow;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AllowAtmViewModel_MembersInjector
    implements MembersInjector<AllowAtmFragment> {

  private Provider<AllowAtmViewModel> viewModelProvider;

  @Override
  public void injectMembers(AllowAtmFragment instance) {
    throw null;
  }

  public static void injectViewModel(AllowAtmFragment instance,
      Object viewModel) {
    instance.viewModel = (AllowAtmViewModel) viewModel;
  }
}
