/*
 * Serializable base record for a located place, holding coordinates, an address, a score and a
 * property list that subclasses can reach directly.
 */
package com.pelvinex.android.common.rest.model.locator;

import java.io.Serializable;
import java.util.List;

public class LocationInfo implements Serializable {
    private Coordinates coordinates;
    private Address address;
    private Double score;

    /**
     * Protected, so subclasses such as LocationMetaData and LocationDetails can read or replace
     * the list.
     */
    protected List<LocationProperty> properties;

    public Coordinates getCoordinates() {
        return coordinates;
    }

    public Address getAddress() {
        return address;
    }

    public List<LocationProperty> getProperties() {
        return properties;
    }
}
