// Stands in for com.pelvinex.cbp.sdk.facade.DeviceProfile of the maker's payment-token SDK, which no
// registry serves: what the device's key store offers (hardware backing, key attestation).
package com.pelvinex.cbp.sdk.facade;

public class DeviceProfile {
    private boolean hardwareBackKeystoreSupport;
    private boolean keyAttestationSupport;

    public boolean getHardwareBackKeystoreSupport() {
        return hardwareBackKeystoreSupport;
    }

    public void setHardwareBackKeystoreSupport(boolean hardwareBackKeystoreSupport) {
        this.hardwareBackKeystoreSupport = hardwareBackKeystoreSupport;
    }

    public boolean getKeyAttestationSupport() {
        return keyAttestationSupport;
    }

    public void setKeyAttestationSupport(boolean keyAttestationSupport) {
        this.keyAttestationSupport = keyAttestationSupport;
    }
}
