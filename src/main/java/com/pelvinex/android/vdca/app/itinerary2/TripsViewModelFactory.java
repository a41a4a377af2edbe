/*
 * Dagger factory for TripsViewModel. newInstance() builds a view model from a given ResourceHelper
 * but leaves the repository field unset, while get() delegates to createViewModel().
 */
package com.pelvinex.android.vdca.app.itinerary2;

import dagger.internal.Factory;

import com.pelvinex.android.vdca.digitalissuance.base.ResourceHelper;

import javax.inject.Provider;

public final class TripsViewModelFactory implements Factory {
    private Provider<ResourceHelper> resourcesProvider;

    @Override
    public Object get() {
        return createViewModel();
    }

    public TripsViewModel createViewModel() {
        throw null;
    }

    public static TripsViewModel newInstance(ResourceHelper resources) {
        return new TripsViewModel(resources);
    }
}
