/*
 * Per-token dynamic parameters and key expiry; Gson maps the tvls list to the JSON key tvl.
 */
package com.pelvinex.android.network.services.cbp.vtsmodels;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DynamicParams {
    private String dki;
    @SerializedName("tvl")
    private List<String> tvls;
    private Integer sc;
    private Long keyExpTS;
    private StepUpStatus paramsStatus;
    private String api;
    private Integer maxPmts;
    private String encKeyInfo;
}
