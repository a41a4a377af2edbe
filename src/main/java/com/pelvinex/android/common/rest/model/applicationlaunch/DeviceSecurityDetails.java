/*
 * Gson model for device security details in a server reply; each public field binds to the JSON
 * key named in its SerializedName, and absent keys leave deviceSecureLevel at 0 and the other
 * fields null.
 */
package com.pelvinex.android.common.rest.model.applicationlaunch;

import com.google.gson.annotations.SerializedName;
import com.pelvinex.android.vdca.app.crypto6.SBox;

public final class DeviceSecurityDetails {

    @SerializedName("encryptedMontonicCounter")
    public String encryptedMontonicCounter;

	@SerializedName("deviceIDFlag")
	public String deviceIDFlag;
    
	@SerializedName("deviceSecureLevel")
	public int deviceSecureLevel;

	@SerializedName("nonceSBoxDetails")
	public SBox[] nonceSBoxDetails;

    @SerializedName("staticDeviceId")
    public String staticDeviceId;

    @SerializedName("lludhn")
    public String lludhn;

}
