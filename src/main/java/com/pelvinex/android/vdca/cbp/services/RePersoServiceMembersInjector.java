/*
 * Dagger members injector for RePersoService. injectMembers casts the untyped instance and
 * forwards it to injectFields. The static setters write an AccountManager,
 * TokenReplenishViewModel, WalletManager and DmsRepository directly into the service's same-named
 * fields, so those fields must be reachable from this package.
 */
package com.pelvinex.android.vdca.cbp.services;

import com.pelvinex.android.vdca.app.account2.AccountManager;
import com.pelvinex.android.vdca.app.cardprovision.TokenReplenishViewModel;
import com.pelvinex.android.vdca.app.cardprovision.WalletManager;
import com.pelvinex.android.vdca.app.legacysignin.DmsRepository;
import dagger.MembersInjector;

import javax.inject.Provider;

public final class RePersoServiceMembersInjector implements MembersInjector {
  private Provider<AccountManager> userRepositoryProvider;

  @Override
  public void injectMembers(Object instance) {
    // Passing anything other than a RePersoService makes this cast throw ClassCastException.
    injectFields((RePersoService) instance);
  }

  public void injectFields(RePersoService instance) {
    throw null;
  }

  /**
   * No check is made, so null is stored as given.
   */
  public static void setUserRepository(RePersoService instance, AccountManager userRepository) {
    instance.userRepository = userRepository;
  }

  public static void setPaymentTokenRepository(RePersoService instance,
      TokenReplenishViewModel paymentTokenRepository) {
    instance.paymentTokenRepository = paymentTokenRepository;
  }

  public static void setPaymentRepository(RePersoService instance, WalletManager paymentRepository) {
    instance.paymentRepository = paymentRepository;
  }

  public static void setDmsRepository(RePersoService instance, DmsRepository dmsRepository) {
    instance.dmsRepository = dmsRepository;
  }
}
