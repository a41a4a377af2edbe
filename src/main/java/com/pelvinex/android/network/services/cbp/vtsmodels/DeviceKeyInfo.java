/*
 * Holds a device's root, confidentiality and integrity keys, certificate IDs and an onboarding
 * flag; only the two certificate IDs have getters.
 */
package com.pelvinex.android.network.services.cbp.vtsmodels;

public class DeviceKeyInfo {
    private String deviceId;
    private byte[] deviceRootKey;
    private String visaIntegrityCertId;
    private String visaConfidentialityCertId;
    private byte[] confidentialityKey;
    private byte[] integrityKey;
    private boolean isOnBoardDeviceSuccessful;

    public String getVisaConfidentialityCertId() {
        return visaConfidentialityCertId;
    }

    public String getVisaIntegrityCertId() {
        return visaIntegrityCertId;
    }
}
