/*
 * Dagger member injection for ReviewCardDetailActivity: injectMembers casts the object and passes
 * it to injectReviewCardDetailMembers, and a static helper assigns an AddCardViewModel to the
 * activity's addEditCardViewModel field.
 */
package com.pelvinex.android.vmcp.activities;

import com.pelvinex.android.vdca.app.addcard3.AddCardViewModel;
import com.pelvinex.android.vdca.digitalissuance.base.DigitalIssuanceNavigator;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ReviewCardDetailActivityMembersInjector implements MembersInjector {
  private Provider<DigitalIssuanceNavigator> navigatorProvider;

  @Override
  public void injectMembers(Object instance) {
    // The cast throws ClassCastException for any other type.
    injectReviewCardDetailMembers((ReviewCardDetailActivity) instance);
  }

  public void injectReviewCardDetailMembers(ReviewCardDetailActivity instance) {
    throw null;
  }

  public static void injectAddEditCardViewModel(ReviewCardDetailActivity instance,
      AddCardViewModel addEditCardViewModel) {
    instance.addEditCardViewModel = addEditCardViewModel;
  }
}
