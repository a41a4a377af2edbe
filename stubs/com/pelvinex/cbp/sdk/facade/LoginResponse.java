// Stands in for com.pelvinex.cbp.sdk.facade.LoginResponse of the maker's payment-token SDK, which no
// registry serves: the session that the device attestation login opened.
package com.pelvinex.cbp.sdk.facade;

public class LoginResponse {
    private final String deviceID;
    private final String sessionToken;
    private final long expiresAt;

    public LoginResponse(String deviceID, String sessionToken, long expiresAt) {
        this.deviceID = deviceID;
        this.sessionToken = sessionToken;
        this.expiresAt = expiresAt;
    }

    @Override
    public String toString() {
        return "LoginResponse{deviceID=" + deviceID + ", expiresAt=" + expiresAt + "}";
    }
}
