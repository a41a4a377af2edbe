// Stands in for com.pelvinex.cbp.sdk.facade.data.TokenData of the maker's payment-token SDK, which no
// registry serves: what the SDK tells about a stored token.
package com.pelvinex.cbp.sdk.facade.data;

public class TokenData {
    private final TokenKey tokenKey;
    private final String vProvisionedTokenID;
    private final String tokenReferenceID;
    private final String tokenLast4;
    private final String tokenStatus;

    public TokenData(TokenKey tokenKey, String vProvisionedTokenID, String tokenReferenceID, String tokenLast4,
                     String tokenStatus) {
        this.tokenKey = tokenKey;
        this.vProvisionedTokenID = vProvisionedTokenID;
        this.tokenReferenceID = tokenReferenceID;
        this.tokenLast4 = tokenLast4;
        this.tokenStatus = tokenStatus;
    }

    public TokenKey getTokenKey() {
        return tokenKey;
    }

    public String getVProvisionedTokenID() {
        return vProvisionedTokenID;
    }

    public String getTokenLast4() {
        return tokenLast4;
    }

    public String getTokenStatus() {
        return tokenStatus;
    }

    @Override
    public String toString() {
        return "TokenData{" + tokenKey + ", vProvisionedTokenID=" + vProvisionedTokenID + ", tokenReferenceID="
                + tokenReferenceID + ", tokenLast4=" + tokenLast4 + ", tokenStatus=" + tokenStatus + "}";
    }
}
