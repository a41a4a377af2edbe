// Stands in for com.pelvinex.cbp.sdk.facade.error.CbpError of the maker's payment-token SDK, which no
// registry serves: an error code of the SDK with its message. The codes this stand-in reports are below.
package com.pelvinex.cbp.sdk.facade.error;

public class CbpError {
    /** A su binary or a root manager was found. */
    public static final int ROOTED_DEVICE = 806;
    /** The system is built with test keys. */
    public static final int TEST_KEYS_BUILD = 807;
    /** A hooking framework is present. */
    public static final int HOOK_FRAMEWORK = 808;
    /** The device has not been enrolled with the device attestation service. */
    public static final int DEVICE_NOT_ENROLLED = 900;
    /** No card is selected for payment. */
    public static final int NO_CARD_SELECTED = 1000;
    /** The selected token is not active. */
    public static final int TOKEN_NOT_ACTIVE = 1001;
    /** The selected token has no payment key left; it needs replenishment. */
    public static final int NO_PAYMENT_KEYS = 1002;
    /** The command could not be processed. */
    public static final int INVALID_COMMAND = 1003;
    /** The reader asks for cardholder verification and none has been done. */
    public static final int CVM_REQUIRED = 1100;

    private final int errorCode;
    private final String errorMessage;

    public CbpError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    @Override
    public String toString() {
        return "CbpError{" + errorCode + ": " + errorMessage + "}";
    }
}
