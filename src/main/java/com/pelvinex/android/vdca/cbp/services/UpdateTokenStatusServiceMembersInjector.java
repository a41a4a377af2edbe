/*
 * Dagger members injector for UpdateTokenStatusService. injectMembers casts the untyped instance
 * and passes it to injectFields. Four static setters assign an AccountManager,
 * TokenReplenishViewModel, WalletManager and DmsRepository directly to the same-named service
 * fields, so those fields must be visible from this package.
 */
package com.pelvinex.android.vdca.cbp.services;

import com.pelvinex.android.vdca.app.account2.AccountManager;
import com.pelvinex.android.vdca.app.cardprovision.TokenReplenishViewModel;
import com.pelvinex.android.vdca.app.cardprovision.WalletManager;
import com.pelvinex.android.vdca.app.legacysignin.DmsRepository;
import dagger.MembersInjector;

import javax.inject.Provider;

public final class UpdateTokenStatusServiceMembersInjector implements MembersInjector {
  private Provider<AccountManager> userRepositoryProvider;

  @Override
  public void injectMembers(Object instance) {
    // For an instance that is not an UpdateTokenStatusService, this cast throws
    // ClassCastException.
    injectFields((UpdateTokenStatusService) instance);
  }

  public void injectFields(UpdateTokenStatusService instance) {
    throw null;
  }

  /**
   * No null check is made; whatever is passed replaces the field.
   */
  public static void setUserRepository(UpdateTokenStatusService instance, AccountManager userRepository) {
    instance.userRepository = userRepository;
  }

  public static void setPaymentTokenRepository(UpdateTokenStatusService instance,
      TokenReplenishViewModel paymentTokenRepository) {
    instance.paymentTokenRepository = paymentTokenRepository;
  }

  public static void setPaymentRepository(UpdateTokenStatusService instance,
      WalletManager paymentRepository) {
    instance.paymentRepository = paymentRepository;
  }

  public static void setDmsRepository(UpdateTokenStatusService instance, DmsRepository dmsRepository) {
    instance.dmsRepository = dmsRepository;
  }
}
