/*
 * Gson wrapper whose single field takes the travelItineraries array, which its getter returns
 * unchanged.
 */
package com.pelvinex.android.common.rest.model.travel;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public final class ItineraryResponse {

    @SerializedName("travelItineraries")
    private List<Itinerary> itineraries;

    public List<Itinerary> getItineraries() {
        return itineraries;
    }
}
