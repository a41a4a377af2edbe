/*
 * Dagger members injector whose static setters assign a PinEditPresenter and a PinEntryViewModel
 * to a PinViewFragment's presenter and viewModel fields. injectMembers casts its argument to
 * PinViewFragment, so any other type fails with ClassCastException.
 */
package com.pelvinex.android.vdca.digitalissuance.pin.view;

import com.pelvinex.android.vdca.app.pinedit.PinEditPresenter;
import com.pelvinex.android.vdca.app.pinentry.PinEntryViewModel;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PinActivity_MembersInjector implements MembersInjector {
  private Provider<PinEditPresenter> presenterProvider;

  @Override
  public void injectMembers(Object activity) {
     injectActivity((PinViewFragment) activity);
  }

  public void injectActivity(PinViewFragment instance) {
    throw null;
  }

  public static void injectPresenter(PinViewFragment instance, PinEditPresenter presenter) {
    instance.presenter = presenter;
  }

  public static void injectRepository(PinViewFragment instance, PinEntryViewModel repository) {
    instance.viewModel = repository;
  }
}
