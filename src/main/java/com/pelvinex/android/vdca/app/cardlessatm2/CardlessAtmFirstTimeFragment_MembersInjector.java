/*
 * Injects the fragment's presenter: injectMembers casts the target and passes it to
 * injectFragment, and static injectPresenter writes a given presenter into the fragment's
 * package-visible field.
 */
package com.pelvinex.android.vdca.app.cardlessatm2;

import com.pelvinex.android.vdca.app.requestcode.RequestCodePresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CardlessAtmFirstTimeFragment_MembersInjector implements MembersInjector {
  private Provider<RequestCodePresenter> presenterProvider;

  @Override
  public void injectMembers(Object instance) {
    // A non-fragment argument fails here with ClassCastException.
    injectFragment((CardlessAtmFirstTimeFragment) instance);
  }

  public void injectFragment(CardlessAtmFirstTimeFragment instance) {
    throw null;
  }

  public static void injectPresenter(CardlessAtmFirstTimeFragment instance, RequestCodePresenter presenter) {
    instance.presenter = presenter;
  }
}
