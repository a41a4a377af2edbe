/*
 * Dagger factory whose provideViewModel builds the view model with its no-argument constructor,
 * leaving cardRepository to be set separately by the members injector.
 */
package com.pelvinex.android.vdca.app.cardeligibility;

import com.pelvinex.android.vdca.app.paymentinstrument.AddCardViewModel;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CardEligibilityViewModel_Factory
    implements Factory<CardEligibilityViewModel> {

  private Provider<AddCardViewModel> repositoryProvider;

  @Override
  public CardEligibilityViewModel get() {
    provideViewModel();
    throw null;
  }

  public static CardEligibilityViewModel provideViewModel() {
    return new CardEligibilityViewModel();
  }
}
