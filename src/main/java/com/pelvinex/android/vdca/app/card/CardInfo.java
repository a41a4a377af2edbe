/*
 * Read-only card record that Gson fills from JSON through the SerializedName keys. The class has
 * no setters and no constructor that sets fields, so the getters only return what parsing stored.
 * Each value is a string: a display name, two identifiers and short phone and card-number
 * suffixes.
 */
package com.pelvinex.android.vdca.app.card;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Serializable lets the record go through Java serialization. It uses the default form, so
 * renaming or retyping a field changes that form.
 */
public class CardInfo implements Serializable{

    @SerializedName("nameOnCard")
    private String nameOnCard;

    @SerializedName("phoneGuid")
    private String phoneGuid;

    /**
     * The JSON key is phoneLastThree while the field and getter use phoneLastThreeNumber, so only
     * the annotation must match the payload.
     */
    @SerializedName("phoneLastThree")
    private String phoneLastThreeNumber;

    @SerializedName("panGuid")
    private String panGuid;

    @SerializedName("panLastFour")
    private String panLastFourNumber;

    public String getNameOnCard() {
        return nameOnCard;
    }

    public String getPhoneGuid() {
        return phoneGuid;
    }

    public String getPhoneLastThreeNumber() {
        return phoneLastThreeNumber;
    }

    public String getPanGuid() {
        return panGuid;
    }

    public String getPanLastFourNumber() {
        return panLastFourNumber;
    }
}
