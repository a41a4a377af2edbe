/*
 * Base callback shared by the fraud listeners, receiving any Throwable through onError.
 */
package com.pelvinex.android.vdca.app.launch;

public interface CallbackListener {
    void onError(Throwable throwable);
}
