/*
 * Member injector for SessionViewModel. injectMembers forwards to injectTarget, and the static
 * helper places an AccountManager into the target.
 */
package com.pelvinex.android.vdca.app.session2;

import com.pelvinex.android.vdca.app.account2.AccountManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class TransferPresenterInjector implements MembersInjector<SessionViewModel> {
  private Provider<AccountManager> presenterProvider;

  @Override
  public void injectMembers(SessionViewModel instance) {
    injectTarget(instance);
  }

  public void injectTarget(SessionViewModel instance) {
    throw null;
  }

  /**
   * The AccountManager is written into the target's dataComponent field, so that field must stay
   * reachable from this package.
   */
  public static void injectPresenter(SessionViewModel target, AccountManager mPresenter) {
    target.dataComponent = mPresenter;
  }
}
