/*
 * Request body pairing device info with the given certificate list under the keys deviceInfo and
 * vtsSecurityContext.
 */
package com.pelvinex.android.network.services.cbp.vtsmodels;

import com.google.gson.annotations.SerializedName;

/**
 * VtsRequest Java Class.
 */

public final class VtsRequest {

    @SerializedName("deviceInfo")
    private DeviceInfo2 deviceInfo;

    @SerializedName("vtsSecurityContext")
    private VtsCertificateList vtsSecurityContext;

    public VtsRequest(VtsCertificateList vtsSecurityContext) {
        // Each request builds new device info, running platform lookups and string decoding in the
        // DeviceInfo2 constructor.
        deviceInfo = new DeviceInfo2();

        this.vtsSecurityContext = vtsSecurityContext;
    }
}
