/*
 * Dagger members injector for CardlessAtmActivity: injectViewModel writes straight into the
 * activity's package-private field, and injectMembers casts its argument and hands it to
 * injectActivity.
 */
package com.pelvinex.android.vdca.cardlessAtm;

import com.pelvinex.android.vdca.digitalissuance.base.DigitalIssuanceNavigator;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CardlessAtmActivityMembersInjector implements MembersInjector {
  private Provider<DigitalIssuanceNavigator> baseInjector;

  /**
   * Static, so callers need no injector instance; the field it sets is package-private, which
   * requires this class to stay in the same package.
   */
  public static void injectViewModel(CardlessAtmActivity instance, CardlessAtmViewModel cardlessAtmViewModel) {
    instance.cardlessAtmViewModel = cardlessAtmViewModel;
  }

  @Override
  public void injectMembers(Object instance) {
    // The cast is unchecked, so any argument other than a CardlessAtmActivity fails with
    // ClassCastException.
    injectActivity((CardlessAtmActivity) instance);
    }

  public void injectActivity(CardlessAtmActivity instance) {
    throw null;
  }
}
