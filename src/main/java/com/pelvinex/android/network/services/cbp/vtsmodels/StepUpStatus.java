/*
 * Holds a status and reason, which Gson maps from the JSON keys status and reason.
 */
package com.pelvinex.android.network.services.cbp.vtsmodels;

import com.google.gson.annotations.SerializedName;

public class StepUpStatus {
    @SerializedName("status")
    String lukStatus;
    @SerializedName("reason")
    String reason;
}
