/*
 * Supplies ItineraryViewModel to Dagger through the Factory interface: get defers to
 * createInstance, while the static provide builds a view model directly from the ResourceHelper it
 * is given.
 */
package com.pelvinex.android.vdca.app.factories;

import dagger.internal.Factory;

import javax.inject.Provider;

import com.pelvinex.android.vdca.digitalissuance.base.ResourceHelper;

public final class DigitalIssuanceProviderFactory implements Factory<ItineraryViewModel> {
  private Provider<ResourceHelper> baseProvider;

  @Override
  public ItineraryViewModel get() {
    return createInstance();
  }

  public ItineraryViewModel createInstance() {
    throw null;
  }

  public static ItineraryViewModel provide(ResourceHelper base) {
    ItineraryViewModel viewModle = new ItineraryViewModel(base);

    return viewModle;
  }
}
