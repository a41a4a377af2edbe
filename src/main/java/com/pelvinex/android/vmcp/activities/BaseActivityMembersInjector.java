/*
 * Dagger member injection for BaseActivity: injectMembers casts the object and passes it to
 * injectNavigatorMembers, while two static helpers write a navigator and a resource helper
 * straight into the activity's package-visible fields.
 */
package com.pelvinex.android.vmcp.activities;

import com.pelvinex.android.vdca.digitalissuance.base.DigitalIssuanceNavigator;
import com.pelvinex.android.vdca.digitalissuance.base.ResourceHelper;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BaseActivityMembersInjector implements MembersInjector {
  private Provider<DigitalIssuanceNavigator> navigatorProvider;

  @Override
  public void injectMembers(Object instance) {
    // The cast throws ClassCastException for any object that is not a BaseActivity.
    injectNavigatorMembers((BaseActivity) instance);
  }

  public void injectNavigatorMembers(BaseActivity instance) {
    throw null;
  }

  public static void injectNavigator(BaseActivity instance,
      DigitalIssuanceNavigator navigator) {
    instance.navigator = navigator;
  }

  public static void injectResourceProvider(BaseActivity instance,
      ResourceHelper resourceProvider) {
    instance.resourceProvider = resourceProvider;
  }
}
