/*
 * A listener with two callbacks, taking a status message or an error message.
 */
package com.pelvinex.android.vdca.app.notify;

public interface StatusListener2 {

    void onStatus(String message);
    void onError(String message);
}
