/*
 * Supports Dagger member injection for WhyPayInStoreActivity: the static injectViewModel stores a
 * PayInStoreViewModel in the activity's launchPayInStoreViewModel field. It works on an already
 * constructed activity and must run before the activity uses that view model.
 */
package com.pelvinex.android.vdca.inappmessages.view;

import com.pelvinex.android.vdca.app.cardscreens.PayInStoreViewModel;
import com.pelvinex.android.vdca.digitalissuance.base.DigitalIssuanceNavigator;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class WhyPayInStoreActivityMembersInjector
    implements MembersInjector<WhyPayInStoreActivity> {
  private Provider<DigitalIssuanceNavigator> baseProvider;

  @Override
  public void injectMembers(WhyPayInStoreActivity instance) {
    throw null;
  }

  public static void injectViewModel(
      WhyPayInStoreActivity instance, PayInStoreViewModel launchPayInStoreViewModel) {
    instance.launchPayInStoreViewModel = launchPayInStoreViewModel;
  }
}
