/*
 * Provisioned token ID with its token details and payment instrument; the instrument has no
 * getter.
 */
package com.pelvinex.android.network.services.cbp.vtsmodels;

public class ProvisionedTokenInfo {

    private String vProvisionedTokenID;
    private TokenDetails tokenInfo;
    private PaymentInstrument2 paymentInstrument;

    public String getVProvisionedTokenID() {
        return vProvisionedTokenID;
    }

    public TokenDetails getTokenInfo() {
        return tokenInfo;
    }
}
