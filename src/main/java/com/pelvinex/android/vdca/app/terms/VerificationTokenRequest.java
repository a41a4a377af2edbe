/*
 * Request body for a verification step, filled in a single constructor call through private
 * setters, so no public method changes its values afterwards. The verification type is fixed by
 * the constructor, while the verification value carries the caller's PIN string.
 */
package com.pelvinex.android.vdca.app.terms;

import com.pelvinex.android.common.rest.model.common.AuthResponse;
import com.pelvinex.android.common.rest.model.common.NumberLength;

public final class VerificationTokenRequest extends AuthResponse {
    private String locale;
    private String verificationType;
    private String verificationValue;
    private SessionRequestContext context;
    private SessionRequestContext requestContext;
    private String contextKey;
    private String eventType;
    private String grant_type;
    /**
     * verificationType comes from NumberLength.LONG, not from an argument; pinStr becomes
     * verificationValue, and only requestContext receives requestCtx, so context is left unset.
     */
    public VerificationTokenRequest(String localeStr, String pinStr, String event, String contextKey, SessionRequestContext requestCtx, String grantTypeStr)
    {
        setRequestContext(requestCtx);
        setGrantType(grantTypeStr);
        setLocale(localeStr);
        setEventType(event);
        setVerificationType(NumberLength.LONG.value());
        setVerificationValue(pinStr);
        setContextKey(contextKey);
    }

    private void setGrantType(String grantTypeStr)
    {
        this.grant_type = grantTypeStr;
    }

    private void setLocale(String str)
    {
        this.locale = str;
    }

    private void setVerificationType(String str)
    {
        this.verificationType = str;
    }

    private void setVerificationValue(String str)
    {
        this.verificationValue = str;
    }

    private void setEventType(String str)
    {
        this.eventType = str;
    }

    private void setContextKey(String key)
    {
        this.contextKey = key;
    }

    private void setRequestContext(SessionRequestContext context)
    {
        this.requestContext = context;
    }

}
