/*
 * Dagger member injection for PendingTermsAndConditionsActivity: injectMembers passes the activity
 * to injectPendingTermsAndConditions, and three static helpers set the login,
 * additional-authorization and terms view-model fields one at a time. The helpers are independent
 * of each other, so they can be called in any order.
 */
package com.pelvinex.android.vdca.additionalAuthorization.view;

import com.pelvinex.android.vdca.app.verify.TermsViewModel;
import com.pelvinex.android.vdca.app.verify.VerificationViewModel2;
import com.pelvinex.android.vdca.app.credential.LoginViewModel2;
import com.pelvinex.android.vdca.digitalissuance.base.DigitalIssuanceNavigator;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PendingTermsAndConditionsActivityInjector implements MembersInjector<PendingTermsAndConditionsActivity> {
  private Provider<DigitalIssuanceNavigator> baseProvider;

  @Override
  public void injectMembers(PendingTermsAndConditionsActivity instance) {
    injectPendingTermsAndConditions(instance);
  }

  public void injectPendingTermsAndConditions(PendingTermsAndConditionsActivity instance) {
    throw null;
  }

  public static void injectLoginViewModel(PendingTermsAndConditionsActivity instance,
      LoginViewModel2 loginViewModel) {
    instance.loginViewModel = loginViewModel;
  }

  public static void injectAdditionalAuthorizationViewModel(PendingTermsAndConditionsActivity instance,
      VerificationViewModel2 additionalAuthorizationViewModel) {
    instance.additionalAuthorizationViewModel = additionalAuthorizationViewModel;
  }

  /**
   * Takes a TermsViewModel, not the TermsViewModel2 used by the select-contact injector, so the
   * activity's field must be declared with a type that accepts TermsViewModel.
   */
  public static void injectPendingTermsAndConditionsViewModel(
      PendingTermsAndConditionsActivity instance,
      TermsViewModel pendingTermsAndConditionsViewModel) {
    instance.pendingTermsAndConditionsViewModel = pendingTermsAndConditionsViewModel;
  }
}
