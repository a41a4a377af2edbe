// Stands in for com.pelvinex.cbp.sdk.SdkSettings of the maker's payment-token SDK, which no registry serves:
// the settings of the running SDK; the alias of the device key that signs is the integrity key's.
package com.pelvinex.cbp.sdk;

public class SdkSettings {
    public static final String CONFIDENTIALITY_KEY_ALIAS = "device.confidentiality";
    public static final String INTEGRITY_KEY_ALIAS = "device.integrity";
    public static final String ROOT_KEY_ALIAS = "device.root";

    public static SdkSettings current = new SdkSettings(INTEGRITY_KEY_ALIAS);

    private final String keyAlias;

    public SdkSettings(String keyAlias) {
        this.keyAlias = keyAlias;
    }

    public String getKeyAlias() {
        return keyAlias;
    }
}
