/*
 * Dagger members injector for PaymentTokenReplenishmentJobService. injectMembers casts its untyped
 * argument to that service and hands it to injectFields. The four static setters each write one
 * dependency (AccountManager, TokenReplenishViewModel, WalletManager or DmsRepository) straight
 * into the matching service field, so those fields cannot be private.
 */
package com.pelvinex.android.vdca.cbp.services;

import com.pelvinex.android.vdca.app.account2.AccountManager;
import com.pelvinex.android.vdca.app.cardprovision.TokenReplenishViewModel;
import com.pelvinex.android.vdca.app.cardprovision.WalletManager;
import com.pelvinex.android.vdca.app.legacysignin.DmsRepository;
import dagger.MembersInjector;

import javax.inject.Provider;

public final class PaymentTokenReplenishmentJobServiceMembersInjector implements MembersInjector {
  private Provider<AccountManager> userRepositoryProvider;

  @Override
  public void injectMembers(Object instance) {
    // Any other runtime type makes this cast throw ClassCastException before injectFields is
    // reached.
    injectFields((PaymentTokenReplenishmentJobService) instance);
  }

  public void injectFields(PaymentTokenReplenishmentJobService instance) {
    throw null;
  }

  /**
   * Each setter overwrites the field without any check, so a null argument is stored as null.
   */
  public static void setUserRepository(PaymentTokenReplenishmentJobService instance,
      AccountManager userRepository) {
    instance.userRepository = userRepository;
  }

  public static void setPaymentTokenRepository(PaymentTokenReplenishmentJobService instance,
      TokenReplenishViewModel paymentTokenRepository) {
    instance.paymentTokenRepository = paymentTokenRepository;
  }

  public static void setPaymentRepository(PaymentTokenReplenishmentJobService instance,
      WalletManager paymentRepository) {
    instance.paymentRepository = paymentRepository;
  }

  public static void setDmsRepository(PaymentTokenReplenishmentJobService instance,
      DmsRepository dmsRepository) {
    instance.dmsRepository = dmsRepository;
  }
}
