/*
 * Implements Dagger's MembersInjector contract for ChangeEmailContactActivity: injectMembers hands
 * the activity to injectChangeEmailContact, and two static helpers each write one view model
 * straight into a field of the activity.
 */
package com.pelvinex.android.vdca.additionalAuthorization.view;

import com.pelvinex.android.vdca.app.verify.ChangeEmailViewModel;
import com.pelvinex.android.vdca.app.verify.VerificationViewModel2;
import com.pelvinex.android.vdca.digitalissuance.base.DigitalIssuanceNavigator;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ChangeEmailContactActivityInjector implements MembersInjector<ChangeEmailContactActivity> {
  private Provider<DigitalIssuanceNavigator> baseProvider;

  @Override
  public void injectMembers(ChangeEmailContactActivity instance) {
    injectChangeEmailContact(instance);
  }

  public void injectChangeEmailContact(ChangeEmailContactActivity instance) {
    throw null;
  }

  /**
   * Assigns the activity field directly, so that field must stay visible to this package; making
   * it private or renaming it breaks this helper.
   */
  public static void injectAdditionalAuthorizationViewModel(ChangeEmailContactActivity instance,
      VerificationViewModel2 additionalAuthorizationViewModel) {
    instance.additionalAuthorizationViewModel = additionalAuthorizationViewModel;
  }

  public static void injectChangeEmailContactViewModel(ChangeEmailContactActivity instance,
      ChangeEmailViewModel changeEmailContactViewModel) {
    instance.changeEmailContactViewModel = changeEmailContactViewModel;
  }
}
