package com.pelvinex.android.vdca.forgotPassword.view;

import com.pelvinex.android.vdca.app.forgotpassword.ForgotPasswordViewModel;
import com.pelvinex.android.vdca.digitalissuance.base.DigitalIssuanceNavigator;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ForgotPasswordActivityMembersInjector implements MembersInjector<ForgotPasswordActivity> {
  private Provider<DigitalIssuanceNavigator> baseProvider;

  @Override
  public void injectMembers(ForgotPasswordActivity instance) {
    throw null;
  }

  public static void setForgotPasswordViewModel(
      ForgotPasswordActivity instance, ForgotPasswordViewModel forgotPasswordViewModel) {
    instance.forgotPasswordViewModel = forgotPasswordViewModel;
  }
}
