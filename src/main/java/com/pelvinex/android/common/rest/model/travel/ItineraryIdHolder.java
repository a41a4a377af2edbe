/*
 * Holds one itinerary ID that Gson fills from the itineraryId key; with no setter, only
 * deserialization sets it.
 */
package com.pelvinex.android.common.rest.model.travel;

import com.google.gson.annotations.SerializedName;

public final class ItineraryIdHolder {
    @SerializedName("itineraryId")
    private String itineraryId;

    public ItineraryIdHolder() {
    }

    public String getItineraryId() {
        return itineraryId;
    }
}
