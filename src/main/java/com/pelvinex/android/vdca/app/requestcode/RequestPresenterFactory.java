/*
 * Dagger factory for RequestCodePresenter: get delegates to providePresenter, and the static
 * createPresenter builds a presenter with its no-argument constructor, so the presenter's fields
 * are set separately.
 */
package com.pelvinex.android.vdca.app.requestcode;

import com.pelvinex.android.vdca.cardlessAtm.CardlessAtmViewModel2;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class RequestPresenterFactory implements Factory<RequestCodePresenter> {
  /**
   * Provider of the CardlessAtmViewModel2 dependency.
   */
  private Provider<CardlessAtmViewModel2> cardlessAtmProvider;

  @Override
  public RequestCodePresenter get() {
    return providePresenter();
  }

  public RequestCodePresenter providePresenter() {
    createPresenter();
    throw null;
  }

  /**
   * Static, so a presenter can be built without a factory instance.
   */
  public static RequestCodePresenter createPresenter() {
    return new RequestCodePresenter();
  }
}
