/*
 * Dagger members injector whose static injectCardRepository writes the repository field directly;
 * this must happen before any prefix is posted, because the view model's switchMap lambda reads
 * that field.
 */
package com.pelvinex.android.vdca.app.cardeligibility;

import com.pelvinex.android.vdca.app.paymentinstrument.AddCardViewModel;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CardEligibilityViewModel_MembersInjector
    implements MembersInjector<CardEligibilityViewModel> {

  private Provider<AddCardViewModel> repositoryProvider;

  @Override
  public void injectMembers(CardEligibilityViewModel instance) {
    throw null;
  }

  public static void injectCardRepository(CardEligibilityViewModel instance,
      AddCardViewModel cardRepository) {
    instance.cardRepository = cardRepository;
  }
}
