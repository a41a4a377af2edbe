// Stands in for com.pelvinex.cbp.external.common.TokenInfo of the maker's payment-token SDK, which no
// registry serves: a token as the token service sends it (reference, requestor, status, account reference,
// last digits, expiry, the encrypted token and its card-emulation data). Field names follow the token
// service's JSON, which the app converts into this class.
package com.pelvinex.cbp.external.common;

public class TokenInfo {
    private String tokenRequestorID;
    private String tokenReferenceID;
    private String tokenStatus;
    private String paymentAccountReference;
    private String last4;
    private ExpirationDate expirationDate;
    private String encTokenInfo;
    private String appPrgrmID;
    private HceData hceData;

    public String getTokenRequestorID() {
        return tokenRequestorID;
    }

    public String getTokenReferenceID() {
        return tokenReferenceID;
    }

    public void setTokenReferenceID(String tokenReferenceID) {
        this.tokenReferenceID = tokenReferenceID;
    }

    public String getTokenStatus() {
        return tokenStatus;
    }

    public void setTokenStatus(String tokenStatus) {
        this.tokenStatus = tokenStatus;
    }

    public String getPaymentAccountReference() {
        return paymentAccountReference;
    }

    public String getLast4() {
        return last4;
    }

    public ExpirationDate getExpirationDate() {
        return expirationDate;
    }

    public String getEncTokenInfo() {
        return encTokenInfo;
    }

    public HceData getHceData() {
        return hceData;
    }

    public void setHceData(HceData hceData) {
        this.hceData = hceData;
    }
}
