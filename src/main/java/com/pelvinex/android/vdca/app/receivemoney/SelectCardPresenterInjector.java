/*
 * Member injector for ReceiveMoneyViewModel. injectMembers forwards to injectTarget, and the
 * static helper places a PaymentInstrumentViewModel into the target.
 */
package com.pelvinex.android.vdca.app.receivemoney;

import com.pelvinex.android.vdca.app.instruments.PaymentInstrumentViewModel;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SelectCardPresenterInjector implements MembersInjector<ReceiveMoneyViewModel> {
  private Provider<PaymentInstrumentViewModel> repositoryProvider;

  @Override
  public void injectMembers(ReceiveMoneyViewModel instance) {
    injectTarget(instance);
  }

  public void injectTarget(ReceiveMoneyViewModel instance) {
    throw null;
  }

  /**
   * This writes the target's paymentRepository field directly, so that field has to stay reachable
   * from this package.
   */
  public static void injectRepository(ReceiveMoneyViewModel target, PaymentInstrumentViewModel repository) {
    target.paymentRepository = repository;
  }
}
