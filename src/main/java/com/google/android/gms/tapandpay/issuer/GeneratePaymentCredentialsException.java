/*
 * Checked exception carrying only an integer error code supplied at construction.
 */
package com.google.android.gms.tapandpay.issuer;

public class GeneratePaymentCredentialsException extends Exception {
    public static final int UNKNOWN_ERROR = 0;
    public static final int UNSUPPORTED_TOKEN_REQUESTOR_ID = 1;
    /**
     * Public and final, so callers read the code directly.
     */
    public final int errorCode;

    public @interface ErrorCode {
    }

    public GeneratePaymentCredentialsException(int errorCode) {
        this.errorCode = errorCode;
    }
}
