/*
 * Dagger members injector for VtnsGetStartedFragment. Its static setter stores the given
 * TripListViewModel into the fragment's viewModel field, which must be visible to this package.
 */
package com.pelvinex.android.vdca.vtns.travelnotices;

import com.pelvinex.android.vdca.app.itinerary2.TripListViewModel;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class RetrieveItineraryMembersInjector implements MembersInjector<VtnsGetStartedFragment> {
  private Provider<TripListViewModel> retrieveItineraryViewModelProvider;

  @Override
  public void injectMembers(VtnsGetStartedFragment instance) {
    throw null;
  }

  public static void setRetrieveItineraryViewModel(
      VtnsGetStartedFragment instance, TripListViewModel retrieveItineraryViewModel) {
    instance.viewModel = retrieveItineraryViewModel;
  }

}
