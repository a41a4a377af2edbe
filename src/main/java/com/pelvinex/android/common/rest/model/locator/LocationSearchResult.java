/*
 * Search result holding a distance unit, map location entries keyed by string, and a list of
 * matched locations. Both list getters create an empty list on the first call when none was set,
 * so callers never get null. Additions made to the returned list are kept, because the same list
 * is stored and returned.
 */
package com.pelvinex.android.common.rest.model.locator;

import androidx.collection.ArrayMap;

import java.util.ArrayList;
import java.util.List;

/**
 * Location search result.
 */
public final class LocationSearchResult {

    /**
     * the default distance unit.
     */
    private String distanceUnit;

    /**
     * the map locator result data.
     */
    private List<ArrayMap<String, LocationMetaData>> location;

    /**
     * the list result data
     */
    private List<LocationHolder> matchedLocations;

    public List<ArrayMap<String, LocationMetaData>> getLocation() {
        if (null == location) {
            location = new ArrayList<>();
        }

        return location;
    }

    public List<LocationHolder> getMatchedLocations() {
        if (null == matchedLocations) {
            matchedLocations = new ArrayList<>();
        }

        return matchedLocations;
    }

}
