package com.pelvinex.android.vdca.app.card2;

import com.pelvinex.android.common.rest.model.common.ContactType;

import java.io.Serializable;

/**
 * Class representing a delivery channel supported by a service offering.
 */
public final class DeliveryChannel implements Serializable {
    //region --Members
    private ContactType channelType;
    private String[] formats;
    //endregion

    //region --Getters
    public ContactType getChannelType() {
        return channelType;
    }
    //endregion
}
