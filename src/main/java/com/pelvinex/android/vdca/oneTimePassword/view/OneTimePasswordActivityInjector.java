/*
 * Dagger members injector for OneTimePasswordActivity. injectMembers casts whatever object it
 * receives to that activity before delegating, so any other type fails with ClassCastException,
 * while the static injectViewModel simply assigns the supplied OneTimePasswordViewModel to the
 * activity's viewModel field.
 */
package com.pelvinex.android.vdca.oneTimePassword.view;

import com.pelvinex.android.vdca.app.otp.OneTimePasswordViewModel;
import com.pelvinex.android.vdca.digitalissuance.base.DigitalIssuanceNavigator;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class OneTimePasswordActivityInjector implements MembersInjector {
  private Provider<DigitalIssuanceNavigator> baseProvider;

  @Override
  public void injectMembers(Object object) {
    injectOneTimePasswordActivity((OneTimePasswordActivity) object);
  }

  public void injectOneTimePasswordActivity(OneTimePasswordActivity instance) {
    throw null;
  }

  public static void injectViewModel(OneTimePasswordActivity instance, OneTimePasswordViewModel viewModel) {
    instance.viewModel = viewModel;
  }
}
