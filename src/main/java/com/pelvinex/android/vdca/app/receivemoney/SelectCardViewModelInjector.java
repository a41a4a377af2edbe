/*
 * Member injector for SelectCardViewModel. injectMembers forwards to injectTarget, and the static
 * helper fills the field-injected repository.
 */
package com.pelvinex.android.vdca.app.receivemoney;

import com.pelvinex.android.vdca.app.instruments.PaymentInstrumentViewModel;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SelectCardViewModelInjector implements MembersInjector<SelectCardViewModel> {
  private Provider<PaymentInstrumentViewModel> repositoryProvider;

  @Override
  public void injectMembers(SelectCardViewModel instance) {
    injectTarget(instance);
  }

  public void injectTarget(SelectCardViewModel instance) {
    throw null;
  }

  public static void injectRepository(SelectCardViewModel target, PaymentInstrumentViewModel repository) {
    // This fills the public cardRepository field. SelectCardViewModel reads that field in
    // loadCards and startLinking, so it must be set before either is called.
    target.cardRepository = repository;
  }
}
