// Stands in for com.pelvinex.cbp.external.common.ChannelInfo of the maker's payment-token SDK, which no
// registry serves: how the device's channel to the token service is secured (here: JWE with RSA-OAEP-256
// and AES-256-GCM, the scheme that the SDK reads its encrypted token data with).
package com.pelvinex.cbp.external.common;

public class ChannelInfo {
    private String encryptionScheme;
    private String keyEncryption;

    public void init() {
        encryptionScheme = "A256GCM";
        keyEncryption = "RSA-OAEP-256";
    }
}
