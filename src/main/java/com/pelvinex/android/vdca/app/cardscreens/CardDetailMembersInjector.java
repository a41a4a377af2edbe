package com.pelvinex.android.vdca.app.cardscreens;

import com.pelvinex.android.vdca.app.cardprovision.WalletManager;
import com.pelvinex.android.vdca.digitalissuance.base.ResourceHelper;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CardDetailMembersInjector implements MembersInjector<CardDetailView> {
  private Provider<WalletManager> cardServiceProvider;

  @Override
  public void injectMembers(CardDetailView instance) {
    injectFields(instance);
  }

  public void injectFields(CardDetailView instance) {
    throw null;
  }

  public static void injectCardService(CardDetailView instance, WalletManager cardService) {
    instance.walletManager = cardService;
  }

  public static void injectBaseService(CardDetailView instance, ResourceHelper resourceHelper) {
    instance.resourceHelper = resourceHelper;
  }
}
