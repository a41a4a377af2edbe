/*
 * Carries an error as five strings. Only code, status and message can be read, through the getters
 * below.
 */
package com.pelvinex.android.vdca.app.error;

public class ErrorInfo {

    private String message, code, status, severity, info;

    public String getCode() {
        return code;
    }

    public String getStatus() {
        return status;
    }
    public String getMessage() {
        return message;
    }
}
