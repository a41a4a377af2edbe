/*
 * Dagger factory for CardSetupViewModel: get delegates to provideInstance, and the static
 * createNew passes the ResourceHelper as the only constructor argument; the cardManager field is
 * filled separately by CardServiceMembersInjector.
 */
package com.pelvinex.android.vdca.app.cardscreens;

import com.pelvinex.android.vdca.digitalissuance.base.ResourceHelper;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CardSettingsFactory implements Factory<CardSetupViewModel> {
  private Provider<ResourceHelper> resourceHelperProvider;

  @Override
  public CardSetupViewModel get() {
    return provideInstance();
  }

  public CardSetupViewModel provideInstance() {
    throw null;
  }

  public static CardSetupViewModel createNew(ResourceHelper resourceHelper) {
    return new CardSetupViewModel(resourceHelper);
  }
}
