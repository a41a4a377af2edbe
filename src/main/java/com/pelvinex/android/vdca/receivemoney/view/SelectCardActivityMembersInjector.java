/*
 * Dagger MembersInjector for SelectCardActivity. Its static helper stores the supplied
 * SelectCardViewModel directly in the activity's selectCardViewModel field, so that field must be
 * package-visible. baseProvider is declared but unused in this class.
 */
package com.pelvinex.android.vdca.receivemoney.view;

import com.pelvinex.android.vdca.app.receivemoney.SelectCardViewModel;
import com.pelvinex.android.vdca.digitalissuance.base.DigitalIssuanceNavigator;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SelectCardActivityMembersInjector implements
    MembersInjector<SelectCardActivity> {
  private Provider<DigitalIssuanceNavigator> baseProvider;

  @Override
  public void injectMembers(SelectCardActivity instance) {
    throw null;
  }

  public static void injectSelectCardViewModel(SelectCardActivity instance,
      SelectCardViewModel selectCardViewModel) {
    instance.selectCardViewModel = selectCardViewModel;
  }
}
