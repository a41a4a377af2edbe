/*
 * Dagger members injector for AfterAddCardActivity. Its static helper writes a supplied
 * AddCardViewModel straight into the activity's addEditCardViewModel field, so a caller can set
 * that one dependency without going through injectMembers.
 */
package com.pelvinex.android.mep.card;

import com.pelvinex.android.vdca.app.addcard3.AddCardViewModel;
import com.pelvinex.android.vdca.digitalissuance.base.DigitalIssuanceNavigator;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 This class injects dependencies
 */

public final class AfterAddCardActivityInjector implements MembersInjector<AfterAddCardActivity> {
  private Provider<DigitalIssuanceNavigator> digitalIssuanceProvider;

  @Override
  public void injectMembers(AfterAddCardActivity instance) {
    // Always fails with a NullPointerException.
    throw null;
  }

  /**
   * Plain field assignment with no check, so a null viewModel is stored as is and any earlier
   * value is replaced.
   */
  public static void injectAddEditCardViewModel(AfterAddCardActivity activity, AddCardViewModel viewModel) {
    activity.addEditCardViewModel = viewModel;
  }
}
