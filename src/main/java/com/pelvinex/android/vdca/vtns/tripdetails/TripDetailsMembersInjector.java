/*
 * Dagger members injector for TripDetailsFragment: injectMembers casts its argument and forwards
 * it to injectFragment.
 */
package com.pelvinex.android.vdca.vtns.tripdetails;

import dagger.MembersInjector;

import com.pelvinex.android.vdca.app.trip.TripViewModel;

import javax.inject.Provider;

public final class TripDetailsMembersInjector
implements MembersInjector {
    private Provider<TripViewModel> helperProvider;

    @Override
    public void injectMembers(Object instance) {
        injectFragment((TripDetailsFragment) instance);
    }

    public void injectFragment(TripDetailsFragment tripDetailsFragment) {
        throw null;
    }

    public static void injectHelper(TripDetailsFragment tripDetailsFragment, TripViewModel tripViewModel) {
        // Assigns the TripViewModel directly to the fragment's tripDetailsPresenter field.
        tripDetailsFragment.tripDetailsPresenter = tripViewModel;
    }
}
