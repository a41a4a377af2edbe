/*
 * Abstract base with token IDs, status, account reference, last four digits and expiry; only
 * status has a getter.
 */
package com.pelvinex.android.network.services.cbp.vtsmodels;

public abstract class TokenBase {

    private String tokenRequestorID;
    private String tokenReferenceID;
    private String tokenStatus;
    private String paymentAccountReference;
    private String last4;
    private ExpiryDate expirationDate;

    public String getTokenStatus() {
        return tokenStatus;
    }
}
