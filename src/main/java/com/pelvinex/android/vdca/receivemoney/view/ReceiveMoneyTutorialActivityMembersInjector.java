/*
 * Dagger MembersInjector for ReceiveMoneyTutorialActivity. The static injectReceiveMoneyViewModel
 * assigns the given view model directly to the activity's receiveMoneyViewModel field, which
 * therefore must be visible within this package. baseProvider is held but not read in this class.
 */
package com.pelvinex.android.vdca.receivemoney.view;

import com.pelvinex.android.vdca.app.receivemoney.ReceiveMoneyViewModel;
import com.pelvinex.android.vdca.digitalissuance.base.DigitalIssuanceNavigator;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ReceiveMoneyTutorialActivityMembersInjector implements
    MembersInjector<ReceiveMoneyTutorialActivity> {
  private Provider<DigitalIssuanceNavigator> baseProvider;

  @Override
  public void injectMembers(ReceiveMoneyTutorialActivity instance) {
    throw null;
  }

  public static void injectReceiveMoneyViewModel(ReceiveMoneyTutorialActivity instance,
      ReceiveMoneyViewModel receiveMoneyViewModel) {
    instance.receiveMoneyViewModel = receiveMoneyViewModel;
  }
}
