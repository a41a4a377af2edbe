package com.pelvinex.android.vdca.app.bus2;

import com.pelvinex.android.vdca.app.pagecache.ErrorCallback;
import com.pelvinex.android.vdca.app.pagecache.Request2;

/**
 * Simple interface for delivering any {@link Request2}.
 */
public interface RequestBus {
    /**
     * Post a request event onto the bus.
     *
     * @param event request event to deliver.
     */
    <T extends ErrorCallback> void post(Request2<T> event);
}
