/*
 * Dagger member injection for SetupQuickAlertsActivity: injectMembers casts the object and passes
 * it to injectSetupQuickAlertsMembers, and a static helper assigns an InAppMessageViewModel to the
 * activity's package-visible field.
 */
package com.pelvinex.android.vmcp.activities;

import com.pelvinex.android.vdca.digitalissuance.base.DigitalIssuanceNavigator;
import com.pelvinex.android.vdca.app.inappmessage2.InAppMessageViewModel;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SetupQuickAlertsActivityMembersInjector implements MembersInjector {
  private Provider<DigitalIssuanceNavigator> navigatorProvider;

  @Override
  public void injectMembers(Object instance) {
    // The cast throws ClassCastException for any other type.
    injectSetupQuickAlertsMembers((SetupQuickAlertsActivity) instance);
  }

  public void injectSetupQuickAlertsMembers(SetupQuickAlertsActivity instance) {
    throw null;
  }

  public static void injectInAppMessageViewModel(SetupQuickAlertsActivity instance,
      InAppMessageViewModel inAppMessageViewModel) {
    instance.inAppMessageViewModel = inAppMessageViewModel;
  }
}
