/*
 * Model of device encryption and signing certificates with their exponents, an encrypted DPM and a
 * wallet account ID; only the device ID has a getter.
 */
package com.pelvinex.android.network.services.cbp.vtsmodels;

import com.pelvinex.android.vdca.app.serialization.JsonUtil;

/**
 * DeviceEncryption Java Class.
 */
public final class DeviceEncryptionInfo {

    private String deviceId;

    private String encCert;

    private String encExpo;

    private String signCert;

    private String signExpo;

    private String encryptedDPM;

    private String walletAccountId;

    public String getDeviceId() {
        return deviceId;
    }

    @Override
    public String toString() {
        // Builds the text through JsonUtil.dispatchToJson with this instance as the only array
        // element; the cast assumes the call returns a String.
        return (String) JsonUtil.dispatchToJson(new Object[]{this}, 2127960982, -2127960982,
                (int) System.currentTimeMillis());
    }
}
