// Stands in for com.pelvinex.mvisa.sdk.callback.ResponseCallback of the maker's QR payment SDK, which no
// registry serves: told the result of a payment flow on its screen, or why it could not go on (by
// default nothing more is done; the SDK's screen closes itself).
package com.pelvinex.mvisa.sdk.callback;

public interface ResponseCallback<R, E, A> {
    void onSuccess(A activity, R result);

    default void onFailure(A activity, E error) {
    }
}
