/*
 * Gson model for a state that holds its code and name under the JSON keys stateCode and stateName,
 * exposed through getters only.
 */
package com.pelvinex.android.common.rest.model.travel;

import com.google.gson.annotations.SerializedName;

public final class State {
    @SerializedName("stateCode")
    private String stateCode;
    @SerializedName("stateName")
    private String stateName;

    public String getStateName() {
        return stateName;
    }

    public String getStateCode() {
        return stateCode;
    }
}
