/*
 * Dagger members injector for PaymentTokenReplenishmentService. injectMembers casts its untyped
 * argument to the service and passes it to injectFields. Four static setters each assign one
 * dependency (AccountManager, TokenReplenishViewModel, WalletManager, DmsRepository) directly to
 * the same-named service field, so those fields must be visible from this package.
 */
package com.pelvinex.android.vdca.cbp.services;

import com.pelvinex.android.vdca.app.account2.AccountManager;
import com.pelvinex.android.vdca.app.cardprovision.TokenReplenishViewModel;
import com.pelvinex.android.vdca.app.cardprovision.WalletManager;
import com.pelvinex.android.vdca.app.legacysignin.DmsRepository;
import dagger.MembersInjector;

import javax.inject.Provider;

public final class PaymentTokenReplenishmentServiceMembersInjector implements MembersInjector {
  private Provider<AccountManager> userRepositoryProvider;

  @Override
  public void injectMembers(Object instance) {
    // A ClassCastException is thrown here for any instance that is not a
    // PaymentTokenReplenishmentService.
    injectFields((PaymentTokenReplenishmentService) instance);
  }

  public void injectFields(PaymentTokenReplenishmentService instance) {
    throw null;
  }

  /**
   * The assignment is unconditional, so passing null clears the field.
   */
  public static void setUserRepository(PaymentTokenReplenishmentService instance,
      AccountManager userRepository) {
    instance.userRepository = userRepository;
  }

  public static void setPaymentTokenRepository(PaymentTokenReplenishmentService instance,
      TokenReplenishViewModel paymentTokenRepository) {
    instance.paymentTokenRepository = paymentTokenRepository;
  }

  public static void setPaymentRepository(PaymentTokenReplenishmentService instance,
      WalletManager paymentRepository) {
    instance.paymentRepository = paymentRepository;
  }

  public static void setDmsRepository(PaymentTokenReplenishmentService instance,
      DmsRepository dmsRepository) {
    instance.dmsRepository = dmsRepository;
  }
}
