/*
 * Supports Dagger member injection for BaseLoginActivity through four static setters, each writing
 * one dependency (a BiometricPresenter, an AccountManager, a CryptoHelper and a LoginViewModel2)
 * into its own field on an existing activity. The setters do not depend on each other, so they can
 * run in any order, but each must finish before the activity reads its field. Field names do not
 * always match the type they hold; for example, userRepository receives an AccountManager.
 */
package com.pelvinex.android.vdca.login.view;

import com.pelvinex.android.vdca.app.account2.AccountManager;
import com.pelvinex.android.vdca.app.biometric.BiometricPresenter;
import com.pelvinex.android.vdca.app.credential.LoginViewModel2;
import com.pelvinex.android.vdca.app.crypto2.CryptoHelper;
import com.pelvinex.android.vdca.digitalissuance.base.DigitalIssuanceNavigator;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BaseLoginActivityMembersInjector implements MembersInjector<BaseLoginActivity> {
  private Provider<DigitalIssuanceNavigator> baseProvider;

  @Override
  public void injectMembers(BaseLoginActivity instance) {
    throw null;
  }

  public static void setBiometricsRepository(
    BaseLoginActivity instance, BiometricPresenter biometricsRepository) {
    instance.biometricsRepository = biometricsRepository;
  }

  public static void setUserRepository(BaseLoginActivity instance, AccountManager userRepository) {
    instance.userRepository = userRepository;
  }

  public static void setSimRepository(BaseLoginActivity instance, CryptoHelper simRepository) {
    instance.simRepository = simRepository;
  }

  public static void setLoginViewModel(BaseLoginActivity instance, LoginViewModel2 loginViewModel) {
    instance.loginViewModel = loginViewModel;
  }
}
