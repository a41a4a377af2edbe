/*
 * Sets BiometricPresenter's accountManager field after construction through Dagger's
 * MembersInjector. injectMembers forwards to injectDependency, and the static setDependency
 * assigns a supplied AccountManager to the field directly.
 */
package com.pelvinex.android.vdca.app.biometric;

import com.pelvinex.android.vdca.app.account2.AccountManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BiometricMembersInjector implements MembersInjector<BiometricPresenter> {
  private Provider<AccountManager> appProvider;

  @Override
  public void injectMembers(BiometricPresenter instance) {
    injectDependency((BiometricPresenter)instance);
  }

  public void injectDependency(BiometricPresenter instance) {
    throw null;
  }

  /**
   * A null session is assigned as is, leaving the presenter without an account manager.
   */
  public static void setDependency(BiometricPresenter instance, AccountManager session) {
    instance.accountManager = session;
  }
}
