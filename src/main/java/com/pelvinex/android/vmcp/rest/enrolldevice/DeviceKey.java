/*
 * Gson data holder for one device key, mapping its format, usage and value strings to JSON keys of
 * the same names.
 */
package com.pelvinex.android.vmcp.rest.enrolldevice;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DeviceKey {

    @SerializedName("keyFormat")
    @Expose
    private String keyFormat;

    @SerializedName("keyUsage")
    @Expose
    private String keyUsage;

    @SerializedName("keyValue")
    @Expose
    private String keyValue;
}
