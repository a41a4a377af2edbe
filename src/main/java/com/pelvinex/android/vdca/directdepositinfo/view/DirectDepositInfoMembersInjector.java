/*
 * Dagger members injector for DirectDepositInfoFragment: injectMembers hands the fragment to
 * injectFields, while the static injectProvider stores a supplied PaymentInstrumentViewModel in
 * the fragment's viewModel25 field.
 */
package com.pelvinex.android.vdca.directdepositinfo.view;

import com.pelvinex.android.vdca.app.display.PaymentInstrumentViewModel;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class DirectDepositInfoMembersInjector implements MembersInjector<DirectDepositInfoFragment> {
  private Provider<PaymentInstrumentViewModel> injectedProvider;

  @Override
  public void injectMembers(DirectDepositInfoFragment instance) {
    injectFields(instance);
  }

  public void injectFields(DirectDepositInfoFragment instance) {
    throw null;
  }

  public static void injectProvider(DirectDepositInfoFragment instance,
      PaymentInstrumentViewModel provider) {
    // Plain field write with no null check, so the fragment holds exactly the object passed in.
    instance.viewModel25 = provider;
  }
}
