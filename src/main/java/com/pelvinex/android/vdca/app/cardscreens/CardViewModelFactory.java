/*
 * Dagger factory for TermsViewModel: get delegates to provideInstance, and the static createNew
 * calls the package-private constructor with the WalletManager, which it can reach because it sits
 * in the same package.
 */
package com.pelvinex.android.vdca.app.cardscreens;

import com.pelvinex.android.vdca.app.cardprovision.WalletManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CardViewModelFactory implements Factory<TermsViewModel> {
  private Provider<WalletManager> walletManagerProvider;

  @Override
  public TermsViewModel get() {
    return provideInstance();
  }

  public TermsViewModel provideInstance() {
    throw null;
  }

  public static TermsViewModel createNew(WalletManager walletManager) {
    return new TermsViewModel(walletManager);
  }
}
