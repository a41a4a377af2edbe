/*
 * Holds a single StringDecryptor reference. Each call to the setter replaces the one stored
 * before.
 */
package com.pelvinex.android.vdca.app.request;

public final class RequestContextHolder {

    private StringDecryptor requestContext;

    public void setRequestContext(StringDecryptor requestContext) {
        this.requestContext = requestContext;
    }
}
