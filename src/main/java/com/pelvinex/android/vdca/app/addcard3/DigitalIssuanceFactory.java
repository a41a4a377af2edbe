/*
 * Dagger factory for the addcard3 AddCardViewModel: the static create builds one from a
 * ResourceHelper, and get delegates to newInstance.
 */
package com.pelvinex.android.vdca.app.addcard3;

import com.pelvinex.android.vdca.digitalissuance.base.ResourceHelper;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class DigitalIssuanceFactory implements Factory {
  private Provider<ResourceHelper> baseProvider;

  @Override
  public Object get() {
    return newInstance();
  }

  public AddCardViewModel newInstance() {
    throw null;
  }

  /**
   * AddCardViewModel here is the class in this same package, not the paymentinstrument one.
   */
  public static AddCardViewModel create(ResourceHelper base) {
    return new AddCardViewModel(base);
  }
}
