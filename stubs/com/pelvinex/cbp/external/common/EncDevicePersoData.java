// Stands in for com.pelvinex.cbp.external.common.EncDevicePersoData of the maker's payment-token SDK, which
// no registry serves: the device personalisation message of the token service (field names follow its
// JSON, which the app converts into this class).
package com.pelvinex.cbp.external.common;

public class EncDevicePersoData {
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
        return "EncDevicePersoData{deviceId=" + deviceId + ", walletAccountId=" + walletAccountId + "}";
    }
}
