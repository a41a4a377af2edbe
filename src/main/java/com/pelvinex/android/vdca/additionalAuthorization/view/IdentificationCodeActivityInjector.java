/*
 * Dagger member injection for IdentificationCodeActivity: injectMembers forwards to
 * injectIdentificationCode, and three static helpers each set one field on the activity, covering
 * the identification-code, additional-authorization and login view models.
 */
package com.pelvinex.android.vdca.additionalAuthorization.view;

import com.pelvinex.android.vdca.app.verify.VerificationViewModel;
import com.pelvinex.android.vdca.app.verify.VerificationViewModel2;
import com.pelvinex.android.vdca.app.credential.LoginViewModel2;
import com.pelvinex.android.vdca.digitalissuance.base.DigitalIssuanceNavigator;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class IdentificationCodeActivityInjector implements MembersInjector<IdentificationCodeActivity> {
  private Provider<DigitalIssuanceNavigator> baseProvider;

  @Override
  public void injectMembers(IdentificationCodeActivity instance) {
    injectIdentificationCode(instance);
  }

  public void injectIdentificationCode(IdentificationCodeActivity instance) {
    throw null;
  }

  /**
   * Each static helper writes a package-visible activity field with no null check, so passing null
   * simply leaves that field null; the helpers do not depend on each other and can run in any
   * order.
   */
  public static void injectIdentificationCodeViewModel(IdentificationCodeActivity instance,
      VerificationViewModel identificationCodeViewModel) {
    instance.identificationCodeViewModel = identificationCodeViewModel;
  }

  public static void injectAdditionalAuthorizationViewModel(IdentificationCodeActivity instance,
      VerificationViewModel2 additionalAuthorizationViewModel) {
    instance.additionalAuthorizationViewModel = additionalAuthorizationViewModel;
  }

  public static void injectLoginViewModel(IdentificationCodeActivity instance,
      LoginViewModel2 loginViewModel) {
    instance.loginViewModel = loginViewModel;
  }
}
