/*
 * Dagger members injector for NewPaymentFragment. injectMembers forwards to injectFragment, and
 * injectPaymentDueModel assigns a PaymentDuePresenter directly to the fragment's presenter field,
 * which must therefore be visible from this package.
 */
package com.pelvinex.android.vdca.ezcard.payments.view;

import com.pelvinex.android.vdca.app.payment.PaymentDuePresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PaymentDueFragmentMembersInjector implements MembersInjector<NewPaymentFragment> {
  private Provider<PaymentDuePresenter> paymentDueModelProvider;

  @Override
  public void injectMembers(NewPaymentFragment instance) {
    injectFragment(instance);
  }

  public void injectFragment(NewPaymentFragment instance) {
    throw null;
  }

  public static void injectPaymentDueModel(
      NewPaymentFragment instance, PaymentDuePresenter paymentDueModel) {
    // The presenter is stored as given, with no null check.
    instance.presenter = paymentDueModel;
  }
}
