/*
 * Performs the same member injection for TripsViewModel. injectMembers casts its argument, which
 * throws ClassCastException for any other type, before calling injectFields. setPresenter assigns
 * the repository field directly.
 */
package com.pelvinex.android.vdca.app.itinerary2;

import dagger.MembersInjector;

import javax.inject.Provider;

import com.pelvinex.android.vdca.app.itinerary.ItineraryRepository;

public final class ItineraryViewModelMembersInjector implements MembersInjector {
  private Provider<ItineraryRepository> presenterProvider;

  @Override
  public void injectMembers(Object instance) {
    injectFields((TripsViewModel) instance);
  }

  public void injectFields(TripsViewModel instance) {
    throw null;
  }

  public static void setPresenter(TripsViewModel instance, ItineraryRepository presenter) {
    instance.repository = presenter;
  }
}
