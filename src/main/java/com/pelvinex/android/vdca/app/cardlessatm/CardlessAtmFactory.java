/*
 * Dagger factory for CardlessAtmViewModel: get delegates to provideViewModel, while the static
 * createViewModel builds a view model straight from a ResourceHelper the caller passes in.
 */
package com.pelvinex.android.vdca.app.cardlessatm;

import com.pelvinex.android.vdca.digitalissuance.base.ResourceHelper;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CardlessAtmFactory implements Factory<CardlessAtmViewModel> {
  /**
   * Holds the Dagger provider of the ResourceHelper that the view model is built from.
   */
  private Provider<ResourceHelper> digitalIssuanceProvider;

  @Override
  public CardlessAtmViewModel get() {
    return provideViewModel();
  }

  public CardlessAtmViewModel provideViewModel() {
    throw null;
  }

  /**
   * Static, so a caller that already holds a ResourceHelper can build the view model without a
   * factory instance or provider lookup.
   */
  public static CardlessAtmViewModel createViewModel(ResourceHelper digitalIssuance) {
    return new CardlessAtmViewModel(digitalIssuance);
  }
}
