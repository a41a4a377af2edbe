/*
 * Serializable name and value pair, read-only through its getters, stored in LocationInfo's
 * property list.
 */
package com.pelvinex.android.common.rest.model.locator;

import java.io.Serializable;

public final class LocationProperty implements Serializable {
    private String name;
    private String value;

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
