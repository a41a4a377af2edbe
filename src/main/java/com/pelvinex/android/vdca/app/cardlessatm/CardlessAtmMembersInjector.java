/*
 * Dagger members injector for CardlessAtmViewModel: injectMembers delegates to injectCardlessAtm,
 * and the static setCardlessAtm writes a CardlessAtmViewModel2 into the view model's
 * cardlessAtmRepository field.
 */
package com.pelvinex.android.vdca.app.cardlessatm;

import com.pelvinex.android.vdca.cardlessAtm.CardlessAtmViewModel2;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CardlessAtmMembersInjector implements MembersInjector<CardlessAtmViewModel> {
  /**
   * Provider of the CardlessAtmViewModel2 placed into the view model.
   */
  private Provider<CardlessAtmViewModel2> cardlessAtmProvider;

  @Override
  public void injectMembers(CardlessAtmViewModel instance) {
    injectCardlessAtm(instance);
  }

  public void injectCardlessAtm(CardlessAtmViewModel instance) {
    throw null;
  }

  /**
   * Assigns the field directly, so cardlessAtmRepository must stay non-private and in this
   * package.
   */
  public static void setCardlessAtm(CardlessAtmViewModel instance, CardlessAtmViewModel2 cardlessAtm) {
    instance.cardlessAtmRepository = cardlessAtm;
  }
}
