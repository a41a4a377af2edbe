/*
 * A Dagger factory for CardSuccessViewModel. get forwards to createInstance, and the static
 * newInstance builds the view model straight from a ResourceHelper that the caller passes in.
 */
package com.pelvinex.android.vdca.app.mainmenu2;

import com.pelvinex.android.vdca.digitalissuance.base.ResourceHelper;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SettingsFactory implements Factory<CardSuccessViewModel> {
  private Provider<ResourceHelper> baseProvider;

  @Override
  public CardSuccessViewModel get() {
    return createInstance();
  }

  public CardSuccessViewModel createInstance() {
    throw null;
  }

  public static CardSuccessViewModel newInstance(ResourceHelper base) {
    return new CardSuccessViewModel(base);
  }
}
