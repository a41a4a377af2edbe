/*
 * Dagger factory for PayInStoreViewModel: get delegates to provideInstance, and the static
 * createNew returns a new instance built with the no-argument constructor.
 */
package com.pelvinex.android.vdca.app.cardscreens;

import com.pelvinex.android.vdca.app.cardprovision.WalletManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CardServiceFactory implements Factory<PayInStoreViewModel> {
  private Provider<WalletManager> walletManagerProvider;

  @Override
  public PayInStoreViewModel get() {
    return provideInstance();
  }

  public PayInStoreViewModel provideInstance() {
    createNew();
    throw null;
  }

  public static PayInStoreViewModel createNew() {
    return new PayInStoreViewModel();
  }
}
