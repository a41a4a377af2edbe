/*
 * Serializable holder for a card art image and a panGuid; only panGuid has a getter.
 */
package com.pelvinex.android.common.rest.model.addcard;

import java.io.Serializable;

/**
 * No setters exist, so values arrive only through deserialization or reflection.
 */
public final class CardArtInfo implements Serializable {

    private String cardArtImage;
    private String panGuid;

    public String getPanGuid() {
        return panGuid;
    }
}
