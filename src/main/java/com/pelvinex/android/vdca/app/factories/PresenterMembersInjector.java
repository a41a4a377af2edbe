/*
 * Sets the ItineraryRepository on an ItineraryViewModel for Dagger. injectMembers casts any object
 * to ItineraryViewModel, so another type throws ClassCastException, and then defers to
 * injectFields. setPresenter writes the repository field directly.
 */
package com.pelvinex.android.vdca.app.factories;

import dagger.MembersInjector;

import javax.inject.Provider;

import com.pelvinex.android.vdca.app.itinerary.ItineraryRepository;

public final class PresenterMembersInjector implements MembersInjector {
    private Provider<ItineraryRepository> presenterProvider;

    @Override
    public void injectMembers(Object instance) {
        injectFields((ItineraryViewModel) instance);
    }

    public void injectFields(ItineraryViewModel instance) {
        throw null;
    }

    public static void setPresenter(ItineraryViewModel instance, ItineraryRepository presenter) {
        instance.repository = presenter;
    }

}
