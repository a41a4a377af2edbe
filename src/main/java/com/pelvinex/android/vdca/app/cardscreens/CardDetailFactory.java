package com.pelvinex.android.vdca.app.cardscreens;

import com.pelvinex.android.vdca.app.cardprovision.WalletManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CardDetailFactory implements Factory<CardDetailView> {
  private Provider<WalletManager> walletManagerProvider;

  @Override
  public CardDetailView get() {
    return provideInstance();
  }

  public CardDetailView provideInstance() {
    createNew();
    throw null;
  }

  public static CardDetailView createNew() {
    return new CardDetailView();
  }
}
