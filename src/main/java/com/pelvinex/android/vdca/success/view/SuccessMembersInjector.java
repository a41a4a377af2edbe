/*
 * Dagger members injector for EnrollSuccessFragment: injectMembers delegates to injectActivity,
 * and two static helpers write the fragment's view model and helper fields directly.
 */
package com.pelvinex.android.vdca.success.view;

import com.pelvinex.android.vdca.app.mainmenu2.CardSuccessViewModel;
import com.pelvinex.android.vdca.app.credential.LoginViewModel2;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SuccessMembersInjector implements MembersInjector<EnrollSuccessFragment> {
  private Provider<CardSuccessViewModel> viewModelProvider;

  @Override
  public void injectMembers(EnrollSuccessFragment instance) {
    injectActivity(instance);
  }

  public void injectActivity(EnrollSuccessFragment instance) {
    throw null;
  }

  public static void injectViewModel(EnrollSuccessFragment instance, CardSuccessViewModel viewModel) {
    instance.viewModel = viewModel;
  }

  /**
   * The LoginViewModel2 lands in the field named helper, not in a field named after the parameter.
   */
  public static void injectModel(EnrollSuccessFragment instance, LoginViewModel2 loginViewModel) {
    instance.helper = loginViewModel;
  }
}
