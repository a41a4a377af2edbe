/*
 * Serializable wrapper around one LocationDetails, readable through its getter; the class itself
 * never assigns the field.
 */
package com.pelvinex.android.common.rest.model.locator;

import java.io.Serializable;

public final class LocationHolder implements Serializable {
    private LocationDetails location;

    public LocationDetails getLocation() {
        return location;
    }
}
