/*
 * Dagger members injector for SuccessfulPaymentActivity. injectMembers downcasts its argument and
 * delegates to the per-activity method, while the static injectSuccessfulPaymentViewModel stores a
 * ScanToPayViewModel, not a payment-specific type, in the activity's successfulPaymentViewModel
 * field, so that field's declared type must accept a ScanToPayViewModel.
 */
package com.pelvinex.android.vdca.pushpayments.paymentstatus.view;

import com.pelvinex.android.vdca.app.scantopay.ScanToPayViewModel;
import com.pelvinex.android.vdca.digitalissuance.base.DigitalIssuanceNavigator;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SuccessfulPaymentActivityInjector implements MembersInjector {
  private Provider<DigitalIssuanceNavigator> baseProvider;

  @Override
  public void injectMembers(Object object) {
    injectSuccessfulPaymentActivity((SuccessfulPaymentActivity) object);
  }

  public void injectSuccessfulPaymentActivity(SuccessfulPaymentActivity instance) {
    throw null;
  }

  public static void injectSuccessfulPaymentViewModel(SuccessfulPaymentActivity instance,
      ScanToPayViewModel successfulPaymentViewModel) {
    instance.successfulPaymentViewModel = successfulPaymentViewModel;
  }
}
