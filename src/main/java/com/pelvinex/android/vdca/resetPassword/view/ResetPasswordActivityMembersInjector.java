/*
 * Dagger members injector for ResetPasswordActivity: injectMembers hands the activity to
 * injectActivity, while the static injectResetPasswordViewModel writes a ForgotPasswordViewModel2
 * straight into the activity's field.
 */
package com.pelvinex.android.vdca.resetPassword.view;

import com.pelvinex.android.vdca.app.forgotpassword.ForgotPasswordViewModel2;
import com.pelvinex.android.vdca.digitalissuance.base.DigitalIssuanceNavigator;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ResetPasswordActivityMembersInjector implements MembersInjector<ResetPasswordActivity> {
  private Provider<DigitalIssuanceNavigator> baseProvider;

  @Override
  public void injectMembers(ResetPasswordActivity instance) {
    injectActivity(instance);
  }

  public void injectActivity(ResetPasswordActivity instance) {
    throw null;
  }

  /**
   * Static and instance-free, so generated component code can call it directly; writing the field
   * from this class needs it to be at least package-private.
   */
  public static void injectResetPasswordViewModel(ResetPasswordActivity instance,
      ForgotPasswordViewModel2 resetPasswordViewModel) {
    instance.resetPasswordViewModel = resetPasswordViewModel;
  }
}
