/*
 * Dagger members injector for ScanToPayTutorialActivity. injectMembers downcasts its argument to
 * that activity and delegates, failing with ClassCastException for any other type, and the static
 * injectScanToPayViewModel assigns the given ScanToPayViewModel to the activity's
 * scanToPayViewModel field.
 */
package com.pelvinex.android.vdca.pushpayments.scantopay;

import com.pelvinex.android.vdca.digitalissuance.base.DigitalIssuanceNavigator;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ScanToPayTutorialActivityInjector implements MembersInjector {
  private Provider<DigitalIssuanceNavigator> baseProvider;

  @Override
  public void injectMembers(Object object) {
    injectScanToPayTutorialActivity((ScanToPayTutorialActivity) object);
  }

  public void injectScanToPayTutorialActivity(ScanToPayTutorialActivity instance) {
    throw null;
  }

  public static void injectScanToPayViewModel(ScanToPayTutorialActivity instance,
      ScanToPayViewModel scanToPayViewModel) {
    instance.scanToPayViewModel = scanToPayViewModel;
  }
}
