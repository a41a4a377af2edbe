/*
 * Dagger MembersInjector for ReceiveMoneyActivity. Its static helper writes a supplied
 * ReceiveMoneyViewModel straight into the activity's receiveMoneyViewModel field, so that field
 * must be reachable from this package. The baseProvider field is declared but never read here.
 */
package com.pelvinex.android.vdca.receivemoney.view;

import com.pelvinex.android.vdca.app.receivemoney.ReceiveMoneyViewModel;
import com.pelvinex.android.vdca.digitalissuance.base.DigitalIssuanceNavigator;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ReceiveMoneyActivityMembersInjector implements
    MembersInjector<ReceiveMoneyActivity> {
  private Provider<DigitalIssuanceNavigator> baseProvider;

  @Override
  public void injectMembers(ReceiveMoneyActivity instance) {
    throw null;
  }

  public static void injectReceiveMoneyViewModel(ReceiveMoneyActivity instance,
      ReceiveMoneyViewModel receiveMoneyViewModel) {
    instance.receiveMoneyViewModel = receiveMoneyViewModel;
  }
}
