/*
 * Dagger members injector for SendMoneyFragment: injectMembers delegates to injectFields, and the
 * static setViewModel writes the fragment's package-private viewModel field directly. This only
 * compiles because both classes share a package.
 */
package com.pelvinex.android.vdca.pushpayments.sendmoney.view;

import com.pelvinex.android.vdca.app.contacts.MobileNumberViewModel;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SendMoneyFragmentInjector implements MembersInjector<SendMoneyFragment> {
  private Provider<MobileNumberViewModel> viewModelProvider;

  public SendMoneyFragmentInjector() {
  }

  @Override
  public void injectMembers(SendMoneyFragment instance) {
    injectFields(instance);
  }

  public void injectFields(SendMoneyFragment instance) {
    throw null;
  }

  public static void setViewModel(SendMoneyFragment instance, MobileNumberViewModel viewModel) {
    instance.viewModel = viewModel;
  }
}
