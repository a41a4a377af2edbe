/*
 * Dagger members injector for EnrollmentActivity. injectMembers forwards to injectActivity, and
 * each of the two static helpers assigns one dependency directly to a field of the activity.
 * Because the helpers write those fields, the fields must be visible from this package.
 */
package com.pelvinex.android.vdca.enroll.view;

import com.pelvinex.android.vdca.app.errorhandling.EnrollmentViewModel;
import com.pelvinex.android.vdca.app.verify.VerificationViewModel2;
import com.pelvinex.android.vdca.digitalissuance.base.DigitalIssuanceNavigator;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class EnrollmentActivityMembersInjector implements MembersInjector<EnrollmentActivity> {
  private Provider<DigitalIssuanceNavigator> digitalIssuanceBaseProvider;

  @Override
  public void injectMembers(EnrollmentActivity instance) {
    injectActivity(instance);
  }

  public void injectActivity(EnrollmentActivity instance) {
    throw null;
  }

  public static void injectEnrollViewModel(
      EnrollmentActivity instance, EnrollmentViewModel enrollViewModel) {
    // The value is stored as given, with no null check.
    instance.enrollViewModel = enrollViewModel;
  }

  public static void injectAdditionalAuthorizationModel(
      EnrollmentActivity instance, VerificationViewModel2 additionalAuthorizationModel) {
    instance.additionalAuthorizationModel = additionalAuthorizationModel;
  }
}
