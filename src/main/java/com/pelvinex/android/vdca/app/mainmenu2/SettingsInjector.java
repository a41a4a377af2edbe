/*
 * Member injector for CardSuccessViewModel. injectMembers forwards to injectTarget, and each
 * static helper writes one dependency into a public field of the target.
 */
package com.pelvinex.android.vdca.app.mainmenu2;

import com.pelvinex.android.vdca.app.report.ErrorReporter;
import com.pelvinex.android.vdca.app.report.CardLookupViewModel;
import com.pelvinex.android.vdca.app.account2.AccountManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SettingsInjector implements MembersInjector<CardSuccessViewModel> {
  private Provider<AccountManager> presenterProvider;

  @Override
  public void injectMembers(CardSuccessViewModel instance) {
    injectTarget(instance);
  }

  public void injectTarget(CardSuccessViewModel instance) {
    throw null;
  }

  /**
   * The AccountManager goes into the target's cardRepository field, so check the assignment to see
   * which field each helper fills, not its method name.
   */
  public static void injectPresenter(CardSuccessViewModel target, AccountManager mPresenter) {
    target.cardRepository = mPresenter;
  }

  /**
   * ErrorReporter is stored in paymentRepository, and the next helper stores CardLookupViewModel
   * in userRepository.
   */
  public static void injectErrorReporter(CardSuccessViewModel target, ErrorReporter errorReporter) {
    target.paymentRepository = errorReporter;
  }

  public static void injectNavigator(CardSuccessViewModel target, CardLookupViewModel navigator) {
    target.userRepository = navigator;
  }
}
