/*
 * Models an error response as status, message and reason strings plus an array of detail entries.
 * Only the three strings have getters.
 */
package com.pelvinex.android.vdca.app.error;

public class ErrorEnvelope {

    private String status, message, reason;
    private ErrorDetail[] details;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public String getReason() {
        return reason;
    }
}
