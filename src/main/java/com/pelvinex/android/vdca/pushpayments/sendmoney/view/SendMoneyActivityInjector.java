/*
 * Dagger members injector for SendMoneyActivity, which takes two view models. injectMembers
 * downcasts its argument and delegates to the per-activity method, while the two static setters
 * assign a SendMoneyTypeViewModel to sendMoneyViewModel and a RequestPermissionViewModel to
 * requestPermissionViewModel independently, so neither depends on the other having run first.
 */
package com.pelvinex.android.vdca.pushpayments.sendmoney.view;

import com.pelvinex.android.vdca.app.contacts.SendMoneyTypeViewModel;
import com.pelvinex.android.vdca.base.RequestPermissionViewModel;
import com.pelvinex.android.vdca.digitalissuance.base.DigitalIssuanceNavigator;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SendMoneyActivityInjector implements MembersInjector {
  private Provider<DigitalIssuanceNavigator> baseProvider;

  @Override
  public void injectMembers(Object object) {
    injectSendMoneyActivity((SendMoneyActivity) object);
  }

  public void injectSendMoneyActivity(SendMoneyActivity instance) {
    throw null;
  }

  public static void injectSendMoneyViewModel(SendMoneyActivity instance,
      SendMoneyTypeViewModel sendMoneyViewModel) {
    instance.sendMoneyViewModel = sendMoneyViewModel;
  }

  public static void injectRequestPermissionViewModel(SendMoneyActivity instance,
      RequestPermissionViewModel requestPermissionViewModel) {
    instance.requestPermissionViewModel = requestPermissionViewModel;
  }
}
