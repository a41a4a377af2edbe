/*
 * Supports Dagger member injection for ForgotPasswordActivity by writing an AuthViewModel into the
 * activity's forgotPasswordViewModel field through the static injectViewModel method. The activity
 * must already exist, because the setter only assigns a field on an existing instance.
 */
package com.pelvinex.android.vdca.forgotPassword.view;

import com.pelvinex.android.vdca.app.auth9.AuthViewModel;
import com.pelvinex.android.vdca.digitalissuance.base.DigitalIssuanceNavigator;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ForgotPasswordActivityMembersInjector implements MembersInjector<ForgotPasswordActivity> {
  private Provider<DigitalIssuanceNavigator> baseProvider;

  @Override
  public void injectMembers(ForgotPasswordActivity instance) {
    throw null;
  }

  public static void injectViewModel(
      ForgotPasswordActivity instance, AuthViewModel forgotPasswordViewModel) {
    instance.forgotPasswordViewModel = forgotPasswordViewModel;
  }
}
