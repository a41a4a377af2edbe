/*
 * Dagger factory for CardRepository: get delegates to provideInstance, and the static createNew
 * builds a repository from a WalletManager and a ResourceHelper, passed in the same order the
 * constructor takes them.
 */
package com.pelvinex.android.vdca.app.cardscreens;

import com.pelvinex.android.vdca.app.cardprovision.WalletManager;
import com.pelvinex.android.vdca.digitalissuance.base.ResourceHelper;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CardRepositoryFactory implements Factory<CardRepository> {
  private Provider<WalletManager> walletManagerProvider;

  @Override
  public CardRepository get() {
    return provideInstance();
  }

  public CardRepository provideInstance() {
    throw null;
  }

  public static CardRepository createNew(WalletManager walletManager, ResourceHelper resourceHelper) {
    return new CardRepository(walletManager, resourceHelper);
  }
}
