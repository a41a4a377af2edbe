/*
 * Dagger members injector for PayInStoreSetupFragment: injectMembers casts the untyped instance to
 * that fragment and delegates to injectHandler, and the static setHandler writes a
 * CardSetupViewModel straight into the fragment's viewModel20 field.
 */
package com.pelvinex.android.vdca.cbp.view;

import com.pelvinex.android.vdca.app.cardscreens.CardSetupViewModel;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CbpHandlerMembersInjector implements MembersInjector {
  private Provider<CardSetupViewModel> handlerProvider;

  @Override
  public void injectMembers(Object instance) {
    // The cast throws ClassCastException for any instance that is not a PayInStoreSetupFragment.
    injectHandler((PayInStoreSetupFragment) instance);
  }

  public void injectHandler(PayInStoreSetupFragment instance) {
    throw null;
  }

  public static  void setHandler(  PayInStoreSetupFragment instance,
      CardSetupViewModel handler) {
    instance.viewModel20 = handler;
  }
}
