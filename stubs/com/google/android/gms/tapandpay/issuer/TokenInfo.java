// Stands in for com.google.android.gms.tapandpay.issuer.TokenInfo of Google's tapandpay library (no
// registry serves it): one token that the wallet holds, as listTokens reports it.
package com.google.android.gms.tapandpay.issuer;

public final class TokenInfo {
    private final String issuerTokenId;
    private final String fpanLastFour;
    private final int network;
    private final int tokenServiceProvider;
    private final String displayName;
    private final int tokenState;
    private final boolean defaultToken;

    public TokenInfo(String issuerTokenId, String fpanLastFour, int network, int tokenServiceProvider,
                     String displayName, int tokenState, boolean defaultToken) {
        this.issuerTokenId = issuerTokenId;
        this.fpanLastFour = fpanLastFour != null ? fpanLastFour : "";
        this.network = network;
        this.tokenServiceProvider = tokenServiceProvider;
        this.displayName = displayName;
        this.tokenState = tokenState;
        this.defaultToken = defaultToken;
    }

    public String getIssuerTokenId() {
        return issuerTokenId;
    }

    public String getFpanLastFour() {
        return fpanLastFour;
    }

    public int getTokenServiceProvider() {
        return tokenServiceProvider;
    }

    public int getTokenState() {
        return tokenState;
    }

    public boolean isDefaultToken() {
        return defaultToken;
    }

    public TokenInfo withState(int state) {
        return new TokenInfo(issuerTokenId, fpanLastFour, network, tokenServiceProvider, displayName, state,
                defaultToken);
    }

    public TokenInfo withDefault(boolean isDefault) {
        return new TokenInfo(issuerTokenId, fpanLastFour, network, tokenServiceProvider, displayName, tokenState,
                isDefault);
    }

    @Override
    public String toString() {
        return "TokenInfo{issuerTokenId=" + issuerTokenId + ", fpanLastFour=" + fpanLastFour + ", network=" + network
                + ", tokenServiceProvider=" + tokenServiceProvider + ", tokenState=" + tokenState
                + ", isDefaultToken=" + defaultToken + "}";
    }
}
