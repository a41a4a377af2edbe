/*
 * Pairs a TripsStateType outcome with a list of Itinerary results.
 */
package com.pelvinex.android.vdca.vtns.model;

import com.pelvinex.android.common.rest.model.travel.Itinerary;

import java.util.ArrayList;
import java.util.List;

public class ItineraryResultSet {
    private TripsStateType outcome;
    private List<Itinerary> itineraries;

    public ItineraryResultSet(TripsStateType outcome, List<Itinerary> itineraries) {
        this.outcome = outcome;
        this.itineraries = itineraries;
    }

    /**
     * Starts with an empty list, so getItineraries returns an empty copy rather than null.
     */
    public ItineraryResultSet(TripsStateType tripType) {
        this.outcome = tripType;
        this.itineraries = new ArrayList<>();
    }

    public TripsStateType getOutcome() {
        return outcome;
    }

    /**
     * Builds a new ArrayList on each call, so callers can change what they get without touching
     * the held list.
     */
    public ArrayList<Itinerary> getItineraries() {
        return new ArrayList<>(itineraries);
    }
}
