package com.pelvinex.android.vdca.app.error;

/**
 * The error body of a failed API call, in whichever of the servers' formats it came (see its
 * subclasses). Each format fills the parts it has; {@link #getErrorCode()} and
 * {@link #getErrorMessage()} give the code and the text whatever the format.
 */
public abstract class ApiErrorInfo {

    public String getMessage() {
        return null;
    }

    public String getHttpStatus() {
        return null;
    }

    public String getReason() {
        return null;
    }

    public String getDetailedError() {
        return null;
    }

    public String getError() {
        return null;
    }

    public String getErrorDescription() {
        return null;
    }

    public String getErrorDetail() {
        return null;
    }

    public String getErrorText() {
        return null;
    }

    public String getStatusCode() {
        return null;
    }

    public String getStatusDetail() {
        return null;
    }

    public String getStatusMessage() {
        return null;
    }

    /** The error's code: the first of error, reason, status code and HTTP status that is set. */
    public String getErrorCode() {
        return firstOf(getError(), getReason(), getStatusCode(), getHttpStatus());
    }

    /** The error's text: the most detailed description that is set. */
    public String getErrorMessage() {
        return firstOf(getErrorDescription(), getErrorDetail(), getDetailedError(), getErrorText(),
                getStatusDetail(), getStatusMessage(), getMessage());
    }

    /** The kind of error the body reports (its format's name). */
    public String getErrorType() {
        return getClass().getSimpleName();
    }

    private static String firstOf(String... values) {
        for (String value : values) {
            if (value != null && !value.isEmpty()) {
                return value;
            }
        }
        return null;
    }
}
