package com.pelvinex.android.vdca.app.pagecache;

/**
 * A generic event that can be posted through a {@code RequestBus}.
 *
 * Implementations expose their underlying request via {@link #getRequest()}.
 */
public interface Request2<T extends ErrorCallback> {
    /**
     * Returns the wrapped request payload.
     */
    T getRequest();
}
