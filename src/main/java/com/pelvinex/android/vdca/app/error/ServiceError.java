/*
 * Error body read by Gson whose accessors return their fields directly. getDetailedError prefers
 * the message of the first errorMessages entry and falls back to error.
 */
package com.pelvinex.android.vdca.app.error;

import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Map;

public class ServiceError extends ApiErrorInfo {
    private String message;
    private String httpStatus;
    private String reason;
    private String error;
    @SerializedName("errorMessages")
    private List<ErrorMessage2> errorMessages = null;
    @SerializedName("error_details")
    public List<Map<String, String>> errorDetails;

    @Override
    public String getMessage() {
        return message;
    }

    @Override
    public String getHttpStatus() {
        return httpStatus;
    }

    @Override
    public String getReason() {
        return reason;
    }

    @Override
    public String getDetailedError() {
        // An empty or null list falls back to error; otherwise only the first entry's message is
        // used, even if it is null.
        return (errorMessages == null || errorMessages.isEmpty()) ? error : errorMessages.get(0).getMessage();
    }
}
