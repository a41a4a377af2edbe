/*
 * Dagger members injector for CardSetupViewModel: injectMembers delegates to injectFields, and the
 * static injectCardService assigns the given WalletManager to the cardManager field, so the view
 * model must already exist.
 */
package com.pelvinex.android.vdca.app.cardscreens;

import com.pelvinex.android.vdca.app.cardprovision.WalletManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CardServiceMembersInjector implements MembersInjector<CardSetupViewModel> {
  private Provider<WalletManager> walletManagerProvider;

  @Override
  public void injectMembers(CardSetupViewModel instance) {
    injectFields(instance);
  }

  public void injectFields(CardSetupViewModel instance) {
    throw null;
  }

  public static void injectCardService(CardSetupViewModel instance, WalletManager cardService) {
    instance.cardManager = cardService;
  }
}
