/*
 * Dagger members injector for ItineraryListFragment: injectMembers casts the instance and
 * delegates, and the static injectViewModel writes the given TripsViewModel into the fragment's
 * viewModel11 field.
 */
package com.pelvinex.android.vdca.app.itinerary3;

import dagger.MembersInjector;

import com.pelvinex.android.vdca.app.itinerary2.TripsViewModel;

import javax.inject.Provider;

public final class ItineraryListFragmentMembersInjector implements MembersInjector {
  private Provider<TripsViewModel> viewModelProvider;

  @Override
  public void injectMembers(Object instance) {
    injectFragment((ItineraryListFragment) instance);
  }

  public void injectFragment(ItineraryListFragment instance) {
    throw null;
  }

  public static void injectViewModel(ItineraryListFragment instance, TripsViewModel viewModel) {
    instance.viewModel11 = viewModel;
  }
}
