/*
 * Dagger members injector for TokenProvisionViewModel: injectMembers delegates to injectFields,
 * and each static helper writes one dependency straight into a field, the WalletManager into
 * vtsRepository and the ResourceHelper into stringProvider. The helpers hold no state, so they may
 * run in either order on an instance that is already constructed.
 */
package com.pelvinex.android.vdca.app.cardscreens;

import com.pelvinex.android.vdca.app.cardprovision.WalletManager;
import com.pelvinex.android.vdca.digitalissuance.base.ResourceHelper;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CardDetailMembersInjector implements MembersInjector<TokenProvisionViewModel> {
  private Provider<WalletManager> cardServiceProvider;

  @Override
  public void injectMembers(TokenProvisionViewModel instance) {
    injectFields(instance);
  }

  public void injectFields(TokenProvisionViewModel instance) {
    throw null;
  }

  public static void injectCardService(TokenProvisionViewModel instance, WalletManager cardService) {
    instance.vtsRepository = cardService;
  }

  public static void injectBaseService(TokenProvisionViewModel instance, ResourceHelper resourceHelper) {
    instance.stringProvider = resourceHelper;
  }
}
