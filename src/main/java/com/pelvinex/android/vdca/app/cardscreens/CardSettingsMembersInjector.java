/*
 * Dagger members injector for PayInStoreViewModel: injectMembers delegates to injectFields, and
 * the static injectCardService writes the WalletManager into the cardService field of an instance
 * that CardServiceFactory has already created.
 */
package com.pelvinex.android.vdca.app.cardscreens;

import com.pelvinex.android.vdca.app.cardprovision.WalletManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CardSettingsMembersInjector implements MembersInjector<PayInStoreViewModel> {
  private Provider<WalletManager> walletManagerProvider;

  @Override
  public void injectMembers(PayInStoreViewModel instance) {
    injectFields(instance);
  }

  public void injectFields(PayInStoreViewModel instance) {
    throw null;
  }

  public static void injectCardService(PayInStoreViewModel instance, WalletManager cardService) {
    instance.cardService = cardService;
  }
}
