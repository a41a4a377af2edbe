/*
 * Bundles a success flag with an Itinerary, both fixed at construction and exposed only through
 * getters, so an instance never changes after it is built.
 */
package com.pelvinex.android.vdca.vtns.model;

import com.pelvinex.android.common.rest.model.travel.Itinerary;

public final class ItineraryOutcome {
    private boolean success;

    private Itinerary itinerary;

    public ItineraryOutcome(boolean success, Itinerary itinerary) {
        this.success = success;
        this.itinerary = itinerary;
    }

    public boolean isSuccess() {
        return success;
    }

    public Itinerary getItinerary() {
        return itinerary;
    }
}
