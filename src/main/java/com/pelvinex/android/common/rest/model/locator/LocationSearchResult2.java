/*
 * Search result that splits location entries into issuer and non-issuer lists. Both lists start
 * empty, and the getters return the live lists themselves.
 */
package com.pelvinex.android.common.rest.model.locator;

import java.util.ArrayList;

public class LocationSearchResult2 {

    private ArrayList<LocationTypeDetail> issuerLocations = new ArrayList<LocationTypeDetail>();

    private ArrayList<LocationTypeDetail> nonIssuerLocations = new ArrayList<LocationTypeDetail>();

    public ArrayList<LocationTypeDetail> getIssuerLocations() {
        return issuerLocations;
    }

    public ArrayList<LocationTypeDetail> getNonIssuerLocations() {
        return nonIssuerLocations;
    }
}
