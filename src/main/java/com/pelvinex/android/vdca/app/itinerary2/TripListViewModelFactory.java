/*
 * Dagger factory for TripListViewModel. get() goes through createViewModel(), while newInstance()
 * builds a bare instance whose repository field is still unset.
 */
package com.pelvinex.android.vdca.app.itinerary2;

import dagger.internal.Factory;

import com.pelvinex.android.vdca.app.itinerary.ItineraryRepository;

import javax.inject.Provider;

public final class TripListViewModelFactory implements Factory {
    private Provider<ItineraryRepository> repositoryProvider;

    @Override
    public Object get() {
        return createViewModel();
    }

    public TripListViewModel createViewModel() {
        newInstance();
        throw null;
    }

    public static TripListViewModel newInstance() {
        return new TripListViewModel();
    }
}
