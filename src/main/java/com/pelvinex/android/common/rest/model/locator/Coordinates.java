package com.pelvinex.android.common.rest.model.locator;

import java.io.Serializable;

/**
 * the geographical coordinates of the location provider.
 */
public class Coordinates implements Serializable {

    /**
     * the latitude value of the geographical coordinates
     */
    private double latitude;

    /**
     * the longitude value of the geographical coordinates
     */
    private double longitude;

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

}
