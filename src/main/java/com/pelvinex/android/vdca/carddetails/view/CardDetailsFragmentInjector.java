/*
 * Dagger members injector for CardDetailsFragment: injectMembers hands off to inject, and
 * injectPresenter writes the view model straight into the fragment's package-private field.
 */
package com.pelvinex.android.vdca.carddetails.view;

import com.pelvinex.android.vdca.app.cardeligibility.CardEligibilityViewModel;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CardDetailsFragmentInjector implements MembersInjector<CardDetailsFragment> {
  private Provider<CardEligibilityViewModel> presenterProvider;

  @Override
  public void injectMembers(CardDetailsFragment instance) {
    inject(instance);
  }

  public void inject(CardDetailsFragment instance) {
    throw null;
  }

  /**
   * Works only from this package, because presenter has package access.
   */
  public static void injectPresenter(CardDetailsFragment instance, CardEligibilityViewModel presenter) {
    instance.presenter = presenter;
  }
}
