/*
 * Plain holder of three session strings. Only the token and the customer ID have getters.
 */
package com.pelvinex.android.vdca.app.request;

public class SessionInfo {

    private String ssoToken;
    private String customerId;
    private String cardId;

    public String getSsoToken() {
        return ssoToken;
    }

    public String getCustomerId() {
        return customerId;
    }
}
