/*
 * Gson-mapped response that carries an enrollment ID string and a nested ProvisionedToken; callers
 * can read both fields through getters, and there are no setters.
 */
package com.pelvinex.android.network.services.cbp.vtsmodels;

import com.google.gson.annotations.SerializedName;

@SuppressWarnings("unused")
public final class EnrollmentResponse {

    @SerializedName("provisionedTokenResponse")
    private ProvisionedToken provisionedTokenResponse;

    @SerializedName("vPanEnrollmentID")
    private String vPanEnrollmentID;

    public String getVPanEnrollmentID() {
        return vPanEnrollmentID;
    }

    public ProvisionedToken getProvisionedTokenResponse() {
        return provisionedTokenResponse;
    }
}
