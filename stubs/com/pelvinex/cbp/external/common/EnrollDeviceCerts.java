// Stands in for com.pelvinex.cbp.external.common.EnrollDeviceCerts of the maker's payment-token SDK, which
// no registry serves: the device's public keys (X.509 encoded) and the ids under which the token service
// knows them, for enrolling the device.
package com.pelvinex.cbp.external.common;

public class EnrollDeviceCerts {
    private String deviceId;
    private byte[] deviceRootKey;
    private String visaIntegrityCertId;
    private String visaConfidentialityCertId;
    private byte[] confidentialityKey;
    private byte[] integrityKey;
    private boolean isOnBoardDeviceSuccessful;

    public EnrollDeviceCerts(String deviceId, byte[] deviceRootKey, byte[] confidentialityKey, byte[] integrityKey,
                             String visaConfidentialityCertId, String visaIntegrityCertId) {
        this.deviceId = deviceId;
        this.deviceRootKey = deviceRootKey;
        this.confidentialityKey = confidentialityKey;
        this.integrityKey = integrityKey;
        this.visaConfidentialityCertId = visaConfidentialityCertId;
        this.visaIntegrityCertId = visaIntegrityCertId;
        this.isOnBoardDeviceSuccessful = true;
    }

    public byte[] getDeviceRootKey() {
        return deviceRootKey;
    }

    public byte[] getConfidentialityKey() {
        return confidentialityKey;
    }

    public byte[] getIntegrityKey() {
        return integrityKey;
    }

    public String getVisaConfidentialityCertId() {
        return visaConfidentialityCertId;
    }

    public String getVisaIntegrityCertId() {
        return visaIntegrityCertId;
    }
}
