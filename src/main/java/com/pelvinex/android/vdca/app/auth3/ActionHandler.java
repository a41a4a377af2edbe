/*
 * Callback contract through which an action reports its outcome: every method receives the
 * Request2 that started it, plus an EnrollmentResult, an error or warning string, a key, or
 * nothing, depending on which of the twelve outcomes occurred.
 */
package com.pelvinex.android.vdca.app.auth3;

/**
 * Callback interface for action results.
 */
public interface ActionHandler {

    void handleSuccess(Request2 request, EnrollmentResult result);

    void handleFailure(Request2 request, String error);

    void handleCancel(Request2 request);

    void handleVerified(Request2 request, EnrollmentResult result);

    void handlePending(Request2 request, EnrollmentResult result);

    void handleError(Request2 request, String error);

    void handleReset(Request2 request);

    void handleComplete(Request2 request, EnrollmentResult result);

    void handleWarning(Request2 request, String warning);

    void handleRetry(Request2 request, EnrollmentResult result);

    void handleTimeout(Request2 request, String key);

    void handleFinish(Request2 request, EnrollmentResult result);
}
