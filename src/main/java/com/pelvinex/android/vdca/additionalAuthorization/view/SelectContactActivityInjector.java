/*
 * Dagger member injection for SelectContactActivity: injectMembers delegates to
 * injectSelectContact, and two static helpers assign the additional-authorization view model and a
 * TermsViewModel2 used as the select-contact view model.
 */
package com.pelvinex.android.vdca.additionalAuthorization.view;

import com.pelvinex.android.vdca.app.verify.TermsViewModel2;
import com.pelvinex.android.vdca.app.verify.VerificationViewModel2;
import com.pelvinex.android.vdca.digitalissuance.base.DigitalIssuanceNavigator;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SelectContactActivityInjector implements MembersInjector<SelectContactActivity> {
  private Provider<DigitalIssuanceNavigator> baseProvider;

  @Override
  public void injectMembers(SelectContactActivity instance) {
    injectSelectContact(instance);
  }

  public void injectSelectContact(SelectContactActivity instance) {
    throw null;
  }

  public static void injectAdditionalAuthorizationViewModel(SelectContactActivity instance,
      VerificationViewModel2 additionalAuthorizationViewModel) {
    instance.additionalAuthorizationViewModel = additionalAuthorizationViewModel;
  }

  /**
   * The select-contact field receives a TermsViewModel2 here, so any replacement view model has to
   * be assignable to that type.
   */
  public static void injectSelectContactViewModel(SelectContactActivity instance,
      TermsViewModel2 selectContactViewModel) {
    instance.selectContactViewModel = selectContactViewModel;
  }
}
