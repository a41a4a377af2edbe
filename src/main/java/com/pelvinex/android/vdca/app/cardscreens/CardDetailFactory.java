/*
 * Dagger factory for TokenProvisionViewModel: get delegates to provideInstance, and the static
 * createNew builds a fresh instance through the no-argument constructor, so a caller outside the
 * graph can create one directly.
 */
package com.pelvinex.android.vdca.app.cardscreens;

import com.pelvinex.android.vdca.app.cardprovision.WalletManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CardDetailFactory implements Factory<TokenProvisionViewModel> {
  private Provider<WalletManager> walletManagerProvider;

  @Override
  public TokenProvisionViewModel get() {
    return provideInstance();
  }

  public TokenProvisionViewModel provideInstance() {
    createNew();
    throw null;
  }

  public static TokenProvisionViewModel createNew() {
    return new TokenProvisionViewModel();
  }
}
