/*
 * Result codes for one processing step, parsed by Gson into four strings. The class has no
 * accessors.
 */
package com.pelvinex.android.vdca.app.transfer;

import com.google.gson.annotations.SerializedName;

public class ProcessingResult {

    @SerializedName("actionCode")
    private String actionCode;

    @SerializedName("cavvResultCode")
    private String cavvResultCode;

    @SerializedName("networkId")
    private String networkId;

    @SerializedName("responseCode")
    private String responseCode;

}
