/*
 * Gson data holder for a card provisioning response, pairing the provisioned token response object
 * with a vPAN enrollment ID string read from the matching JSON keys.
 */
package com.pelvinex.android.vmcp.rest.model.cbp.provision;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.pelvinex.cbp.external.enp.ProvisionResponse;

public class ProvisionCardPipsResponse {

    @SerializedName("provisionedTokenResponse")
    @Expose
    private ProvisionResponse provisionedTokenResponse;
    @SerializedName("vPanEnrollmentID")
    @Expose
    private String vPanEnrollmentID;
}
