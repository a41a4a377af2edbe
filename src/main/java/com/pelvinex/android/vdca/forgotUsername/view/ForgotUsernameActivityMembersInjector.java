/*
 * Supports Dagger member injection for ForgotUsernameActivity: the static
 * setForgotUsernameViewModel assigns the supplied AuthViewModel to the activity's
 * forgotUsernameViewModel field. It needs a constructed activity and must run before that activity
 * reads the field.
 */
package com.pelvinex.android.vdca.forgotUsername.view;

import com.pelvinex.android.vdca.app.auth8.AuthViewModel;
import com.pelvinex.android.vdca.digitalissuance.base.DigitalIssuanceNavigator;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ForgotUsernameActivityMembersInjector
    implements MembersInjector<ForgotUsernameActivity> {
  private Provider<DigitalIssuanceNavigator> baseProvider;

  @Override
  public void injectMembers(ForgotUsernameActivity instance) {
    throw null;
  }

  public static void setForgotUsernameViewModel(
      ForgotUsernameActivity instance, AuthViewModel forgotUsernameViewModel) {
    instance.forgotUsernameViewModel = forgotUsernameViewModel;
  }
}
