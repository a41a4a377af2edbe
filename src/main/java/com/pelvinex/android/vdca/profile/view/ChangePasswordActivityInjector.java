/*
 * Dagger members injector for ChangePasswordActivity. injectMembers downcasts its argument to
 * ChangePasswordActivity and passes it on, failing with ClassCastException for any other type,
 * while the static injectChangePasswordViewModel writes the given ChangePasswordViewModel2
 * straight into the activity's changePasswordViewModel field.
 */
package com.pelvinex.android.vdca.profile.view;

import com.pelvinex.android.vdca.app.changepassword.ChangePasswordViewModel2;
import com.pelvinex.android.vdca.digitalissuance.base.DigitalIssuanceNavigator;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ChangePasswordActivityInjector implements MembersInjector {
  private Provider<DigitalIssuanceNavigator> baseProvider;

  @Override
  public void injectMembers(Object object) {
    injectChangePasswordActivity((ChangePasswordActivity) object);
  }

  public void injectChangePasswordActivity(ChangePasswordActivity instance) {
    throw null;
  }

  public static void injectChangePasswordViewModel(ChangePasswordActivity instance,
      ChangePasswordViewModel2 changePasswordViewModel) {
    instance.changePasswordViewModel = changePasswordViewModel;
  }
}
