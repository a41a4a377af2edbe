package com.pelvinex.android.vdca.app.card2;

import java.io.Serializable;

/**
 * Class representing a key/value property of a contact offering.
 */
public final class OfferingProperty implements Serializable {
    private String key;
    private String value;

    public OfferingProperty(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

}
