/*
 * Dagger members injector for Cvv2Fragment: injectMembers casts its untyped argument and forwards
 * it to injectFields, while static setCardInfo writes a CardDetailsViewModel directly into the
 * fragment's viewModel field.
 */
package com.pelvinex.android.vdca.cardnumber.view;

import com.pelvinex.android.vdca.app.carddetails.CardDetailsViewModel;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CardNumberMembersInjector implements MembersInjector {
  private Provider<CardDetailsViewModel> cardInfoProvider;

  @Override
  public void injectMembers(Object instance) {
    injectFields((Cvv2Fragment) instance);
  }

  public void injectFields(Cvv2Fragment instance) {
    throw null;
  }

  public static void setCardInfo(Cvv2Fragment instance, CardDetailsViewModel cardInfo) {
    instance.viewModel = cardInfo;
  }
}
