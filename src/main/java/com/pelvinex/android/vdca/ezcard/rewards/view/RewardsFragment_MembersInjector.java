/*
 * Dagger members injector for RewardsFragment: injectMembers casts the untyped instance and
 * delegates, and the static injectPresenter writes a presenter straight into the package-private
 * rewardsPresenter field.
 */
package com.pelvinex.android.vdca.ezcard.rewards.view;

import com.pelvinex.android.vdca.app.rewards.RewardsPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class RewardsFragment_MembersInjector implements MembersInjector {
  private Provider<RewardsPresenter> presenterProvider;

  @Override
  public void injectMembers(Object instance) {
    injectFragment((RewardsFragment) instance);
  }

  public void injectFragment(RewardsFragment instance) {
    throw null;
  }

  public static void injectPresenter(RewardsFragment instance, RewardsPresenter presenter) {
    instance.rewardsPresenter = presenter;
  }
}
