/*
 * Wraps token info with encryption metadata; only the token info has a getter.
 */
package com.pelvinex.android.network.services.cbp.vtsmodels;

public final class EncryptedTokenData {
    private String encryptionMetaData;
    private HceTokenInfo tokenInfo;

    public HceTokenInfo getTokenInfo() {
        return tokenInfo;
    }
}
