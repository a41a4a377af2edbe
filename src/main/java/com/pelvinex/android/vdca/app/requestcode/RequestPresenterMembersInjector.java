/*
 * Dagger members injector for RequestCodePresenter: injectMembers delegates to injectRequestCode,
 * and two static setters write the presenter's cardlessAtmViewModel and cardControlViewModel
 * fields directly. The class keeps a provider only for CardlessAtmViewModel2; setDataSource
 * receives its CardControlViewModel from the caller.
 */
package com.pelvinex.android.vdca.app.requestcode;

import com.pelvinex.android.vdca.app.repository.CardControlViewModel;
import com.pelvinex.android.vdca.cardlessAtm.CardlessAtmViewModel2;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class RequestPresenterMembersInjector implements MembersInjector<RequestCodePresenter> {
  private Provider<CardlessAtmViewModel2> cardlessAtmProvider;

  @Override
  public void injectMembers(RequestCodePresenter instance) {
    injectRequestCode(instance);
  }

  public void injectRequestCode(RequestCodePresenter instance) {
    throw null;
  }

  /**
   * Assigns cardlessAtmViewModel directly, so the field must stay visible within this package.
   */
  public static void setCardlessAtm(RequestCodePresenter instance, CardlessAtmViewModel2 cardlessAtm) {
    instance.cardlessAtmViewModel = cardlessAtm;
  }

  /**
   * Assigns cardControlViewModel directly from the argument, with no provider involved.
   */
  public static void setDataSource(RequestCodePresenter instance, CardControlViewModel dataSource) {
    instance.cardControlViewModel = dataSource;
  }
}
