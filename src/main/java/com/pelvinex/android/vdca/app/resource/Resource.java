package com.pelvinex.android.vdca.app.resource;

import com.pelvinex.android.vdca.app.network.ApiException2;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Outcome of a service call: its data and the response headers when it succeeded, the error when
 * it failed (an HTTP error as it came, any other failure wrapped in an {@link ApiException2}). A
 * service may answer with a Resource as its body: Gson reads it and skips the failure's fields.
 */
public final class Resource<T> {

    public enum Status {
        SUCCESS,
        ERROR
    }

    public final Status status;
    public final T data;
    public final transient ApiException2 error;
    public final transient String message;
    public final Map<String, List<String>> headers;

    private Resource(Status status, T data, ApiException2 error, Map<String, List<String>> headers) {
        this.status = status;
        this.data = data;
        this.error = error;
        this.message = error == null ? null : error.getLocalizedMessage();
        this.headers = headers == null ? Collections.<String, List<String>>emptyMap() : headers;
    }

    public boolean isSuccess() {
        return status == Status.SUCCESS;
    }

    public static <T> Resource<T> success(T data) {
        return new Resource<>(Status.SUCCESS, data, null, null);
    }

    public static <T> Resource<T> success(T data, Map<String, List<String>> headers) {
        return new Resource<>(Status.SUCCESS, data, null, headers);
    }

    public static <T> Resource<T> error(ApiException2 error) {
        return new Resource<>(Status.ERROR, null, error, null);
    }

    public static <T> Resource<T> error(Throwable error) {
        return error(toApiException(error));
    }

    /** A failure that is not an HTTP error (no connection, unreadable response ...). */
    public static <T> Resource<T> exception(Throwable error) {
        return error(toApiException(error));
    }

    public static <T> Resource<T> failure(Throwable error) {
        return error(toApiException(error));
    }

    public static <T> Resource<T> fromError(Throwable error) {
        return error(toApiException(error));
    }

    public static <T> Resource<T> of(T data) {
        return success(data);
    }

    public static <T> Resource<T> of(Throwable error) {
        return error(toApiException(error));
    }

    public static <T> Resource<T> wrap(T data) {
        return success(data);
    }

    public static <T> Resource<T> wrap(Throwable error) {
        return error(toApiException(error));
    }

    private static ApiException2 toApiException(Throwable error) {
        if (error == null || error instanceof ApiException2) {
            return (ApiException2) error;
        }
        return new ApiException2(error);
    }
}
