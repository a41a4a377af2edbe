/*
 * Outgoing phone payload that Gson writes under the keys phoneGuid and phoneLastThree. Values go
 * in through setters only, and nothing in the class reads them back.
 */
package com.pelvinex.android.vdca.app.card;

import com.google.gson.annotations.SerializedName;

/**
 * Holds phone information
 */
public class PhoneInfo {

    @SerializedName("phoneGuid")
    private String phoneGuid;

    @SerializedName("phoneLastThree")
    private String phoneLastThree;

    public void setPhoneGuid(String phoneGuid) {
        this.phoneGuid = phoneGuid;
    }

    public void setPhoneLastThree(String phoneLastThree) {
        this.phoneLastThree = phoneLastThree;
    }
}
