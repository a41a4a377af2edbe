/*
 * Gson model of one country entry: each JSON key named in @SerializedName fills a private field,
 * and most fields are exposed through plain getters that return the stored value unchanged.
 */
package com.pelvinex.android.common.rest.model.travel;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public final class CountryDetail {

    @SerializedName("countryNumericalCode") private String countryNumericalCode;
    @SerializedName("vtnsCountryNumericalCode") private String vtnsCountryNumericalCode;
    @SerializedName("countryCode") private String countryCode;
    @SerializedName("countryName") private String countryName;
    /**
     * Holds the list Gson built for the states key, or null when the JSON lacks that key;
     * getStates hands back this same reference.
     */
    @SerializedName("states") private List<State> states;
    @SerializedName("declineThresholdSupported") private boolean declineThresholdSupported;

    public String getCountryNumericalCode() {
        return countryNumericalCode;
    }

    public String getVtnsCountryNumericalCode() {
        return vtnsCountryNumericalCode;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getCountryName() {
        return countryName;
    }

    public List<State> getStates() {
        return states;
    }
}
