package com.pelvinex.android.vdca.app.network;

/**
 * Failure of a service call as ApiCallback reports it: a message and, where there is one, the
 * Throwable that caused it. ApiException2 extends it for HTTP failures.
 */
public class ErrorInfo extends Exception {

    public ErrorInfo(String message) {
        super(message);
    }

    public ErrorInfo(Throwable cause) {
        super(cause);
    }

    public ErrorInfo(String message, Throwable cause) {
        super(message, cause);
    }
}
