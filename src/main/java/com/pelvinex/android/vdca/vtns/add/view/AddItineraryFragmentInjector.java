/*
 * Dagger MembersInjector for AddItineraryFragment. injectMembers casts the instance and passes it
 * to injectFragment, while setFragmentCountry writes a given ItineraryViewModel into the
 * fragment's viewModel field.
 */
package com.pelvinex.android.vdca.vtns.add.view;

import com.pelvinex.android.vdca.app.factories.ItineraryViewModel;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AddItineraryFragmentInjector implements MembersInjector {

    private Provider<ItineraryViewModel> countryProvider;

    @Override
    public void injectMembers(Object instance) {
        // Any instance that is not an AddItineraryFragment causes a ClassCastException here.
        injectFragment((AddItineraryFragment) instance);
    }

    public void injectFragment(AddItineraryFragment instance) {
        throw null;
    }

    public static void setFragmentCountry(AddItineraryFragment instance, ItineraryViewModel countryProvider) {
        instance.viewModel = countryProvider;
    }
}
