/*
 * Base holding one HceTokenInfo with getter and setter, extended by TokenRequestWithSignature.
 */
package com.pelvinex.android.network.services.cbp.vtsmodels;

public class TokenInfoBase {

    private HceTokenInfo tokenInfo;

    public HceTokenInfo getTokenInfo() {
        return tokenInfo;
    }

    public void setTokenInfo(HceTokenInfo tokenInfo) {
        this.tokenInfo = tokenInfo;
    }
}
