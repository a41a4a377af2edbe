/*
 * Dagger factory that builds AllowAtmViewModel with its package-private no-argument constructor.
 */
package com.pelvinex.android.vdca.app.cardlessallow;

import dagger.internal.Factory;

public final class AllowAtmViewModel_Factory
    implements Factory<AllowAtmViewModel> {

  @Override
  public AllowAtmViewModel get() {
    return provideViewModel();
  }

  public static AllowAtmViewModel provideViewModel() {
    return new AllowAtmViewModel();
  }
}
