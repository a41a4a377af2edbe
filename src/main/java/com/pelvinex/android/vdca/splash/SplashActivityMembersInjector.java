/*
 * Dagger members injector for SplashActivity: injectMembers delegates to injectActivity, and the
 * static injectSplashViewModel assigns the view model field directly.
 */
package com.pelvinex.android.vdca.splash;

import com.pelvinex.android.vdca.digitalissuance.base.DigitalIssuanceNavigator;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SplashActivityMembersInjector implements MembersInjector<SplashActivity> {
  private Provider<DigitalIssuanceNavigator> baseProvider;

  @Override
  public void injectMembers(SplashActivity instance) {
    injectActivity(instance);
  }

  public void injectActivity(SplashActivity instance) {
    throw null;
  }

  /**
   * Needs SplashActivity.splashViewModel to be visible in this package, since it is written
   * without a setter.
   */
  public static void injectSplashViewModel(SplashActivity instance, SplashViewModel splashViewModel) {
    instance.splashViewModel = splashViewModel;
  }
}
