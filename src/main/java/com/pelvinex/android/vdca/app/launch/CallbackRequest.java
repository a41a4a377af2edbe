/*
 * A request that supplies a listener of its declared CallbackListener subtype.
 */
package com.pelvinex.android.vdca.app.launch;

public interface CallbackRequest<T extends CallbackListener> {
    T getListener();
}
