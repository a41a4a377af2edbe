/*
 * Dagger members injector for CardlessRequestCodeFragment: injectMembers delegates to
 * injectFragment, and the static setPresenter fills the fragment's package-visible presenter
 * field.
 */
package com.pelvinex.android.vdca.app.requestcode;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class RequestCodeFragmentMembersInjector implements MembersInjector<CardlessRequestCodeFragment> {
  /**
   * Provider of the presenter given to the fragment.
   */
  private Provider<RequestCodePresenter> presenterProvider;

  @Override
  public void injectMembers(CardlessRequestCodeFragment instance) {
    injectFragment(instance);
  }

  public void injectFragment(CardlessRequestCodeFragment instance) {
    throw null;
  }

  /**
   * Assigns the field directly, so presenter must stay non-private and in this package.
   */
  public static void setPresenter(CardlessRequestCodeFragment instance, RequestCodePresenter presenter) {
    instance.presenter = presenter;
  }
}
