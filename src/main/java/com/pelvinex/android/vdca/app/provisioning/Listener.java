/*
 * Base for the push-provisioning listeners, with one onError(Throwable) callback.
 */
package com.pelvinex.android.vdca.app.provisioning;

public interface Listener {
    void onError(Throwable throwable);
}
