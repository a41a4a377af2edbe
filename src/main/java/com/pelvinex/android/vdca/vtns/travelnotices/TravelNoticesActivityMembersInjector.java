/*
 * Dagger members injector for TravelNoticesActivity. Its static setter assigns the given
 * TripListViewModel to the activity's retrieveItineraryViewModel field, which must be accessible
 * from this package.
 */
package com.pelvinex.android.vdca.vtns.travelnotices;

import com.pelvinex.android.vdca.app.itinerary2.TripListViewModel;
import com.pelvinex.android.vdca.digitalissuance.base.DigitalIssuanceNavigator;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class TravelNoticesActivityMembersInjector implements MembersInjector<TravelNoticesActivity> {
  private Provider<DigitalIssuanceNavigator> digitalIssuanceProvider;

  @Override
  public void injectMembers(TravelNoticesActivity instance) {
    throw null;
  }

  public static void setRetrieveItineraryViewModel(
      TravelNoticesActivity instance, TripListViewModel retrieveItineraryViewModel) {
    instance.retrieveItineraryViewModel = retrieveItineraryViewModel;
  }

}
