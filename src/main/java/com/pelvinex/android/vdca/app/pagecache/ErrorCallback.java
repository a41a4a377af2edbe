package com.pelvinex.android.vdca.app.pagecache;

/**
 * Callback invoked when a request fails with an exception.
 */
public interface ErrorCallback {
    /**
     * Called when the request fails.
     *
     * @param error The thrown exception.
     */
    void onError(Throwable error);
}
