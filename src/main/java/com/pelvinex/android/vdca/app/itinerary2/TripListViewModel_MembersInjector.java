/*
 * Dagger members injector for TripListViewModel. injectMembers() casts its argument to that type
 * and hands it to injectViewModel(), and injectRepository() writes the given repository straight
 * into the public field.
 */
package com.pelvinex.android.vdca.app.itinerary2;

import dagger.MembersInjector;

import com.pelvinex.android.vdca.app.itinerary.ItineraryRepository;

import javax.inject.Provider;

public final class TripListViewModel_MembersInjector implements MembersInjector {
    private Provider<ItineraryRepository> repositoryProvider;

    @Override
    public void injectMembers(Object instance) {
        injectViewModel((TripListViewModel) instance);
    }

    public void injectViewModel(TripListViewModel instance) {
        throw null;
    }

    public static void injectRepository(TripListViewModel instance, ItineraryRepository repository) {
        instance.repository = repository;
    }

}
