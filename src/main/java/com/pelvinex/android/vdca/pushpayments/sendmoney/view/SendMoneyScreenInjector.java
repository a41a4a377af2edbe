/*
 * Dagger members injector for UseMobileNumberErrorFragment, following the same pattern:
 * injectMembers delegates to injectFields, and the static injectPresenter assigns a
 * DialCodeViewModel to the fragment's viewModel field.
 */
package com.pelvinex.android.vdca.pushpayments.sendmoney.view;

import com.pelvinex.android.vdca.app.contacts.DialCodeViewModel;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SendMoneyScreenInjector implements MembersInjector<UseMobileNumberErrorFragment> {
  private Provider<DialCodeViewModel> presenterProvider;

  public SendMoneyScreenInjector() {
  }

  @Override
  public void injectMembers(UseMobileNumberErrorFragment instance) {
    injectFields(instance);
  }

  public void injectFields(UseMobileNumberErrorFragment instance) {
    throw null;
  }

  public static void injectPresenter(UseMobileNumberErrorFragment instance, DialCodeViewModel presenter) {
    // Requires the viewModel field of UseMobileNumberErrorFragment to be visible from this
    // package.
    instance.viewModel = presenter;
  }

}
