/*
 * Dagger members injector for AfterEnrollmentActivity. Its static helper assigns a given
 * LoginViewModel2 to the activity's loginViewModel field, letting that dependency be set directly
 * without calling injectMembers.
 */
package com.pelvinex.android.mep.enrollment;

import com.pelvinex.android.vdca.app.credential.LoginViewModel2;
import com.pelvinex.android.vdca.digitalissuance.base.DigitalIssuanceNavigator;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 This class injects dependencies
 */

public final class AfterEnrollmentActivityInjector implements MembersInjector<AfterEnrollmentActivity> {
  private Provider<DigitalIssuanceNavigator> digitalIssuanceProvider;

  @Override
  public void injectMembers(AfterEnrollmentActivity instance) {
    // Always fails with a NullPointerException.
    throw null;
  }

  /**
   * Writes the field directly, so it must stay reachable from this package; null is accepted and
   * overwrites any previous view model.
   */
  public static void injectLoginViewModel(AfterEnrollmentActivity activity,
                                          LoginViewModel2 loginViewModel) {
    activity.loginViewModel = loginViewModel;
  }
}
