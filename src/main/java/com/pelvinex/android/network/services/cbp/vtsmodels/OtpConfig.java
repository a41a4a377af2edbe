/*
 * OTP request and verification limits plus code expiration, all held as strings, so callers must
 * parse them as numbers; two have getters.
 */
package com.pelvinex.android.network.services.cbp.vtsmodels;

/**
 * OtpConfig Java Class.
 */
public final class OtpConfig extends BaseModel {

    private String maxOTPRequestsAllowed;

    private String codeExpiration;

    private String maxOTPVerificationAllowed;

    public String getMaxOTPRequestsAllowed() {
        return maxOTPRequestsAllowed;
    }

    public String getCodeExpiration() {
        return codeExpiration;
    }
}
