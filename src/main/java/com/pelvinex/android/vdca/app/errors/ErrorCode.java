package com.pelvinex.android.vdca.app.errors;

/**
 * Reason codes of failed fund loads that the add-funds screen answers with its own message
 * (card limit exceeded and the two codes whose message the error catalogue holds).
 */
public enum ErrorCode {
    DPS_31133,
    DPS_29075,
    DPS_28199;

    /** The reason code as the service reports it. */
    public String value() {
        return name();
    }
}
