/*
 * Callback receiving an HttpResult with an Integer code, plus cancellation.
 */
package com.pelvinex.android.vdca.app.callback;

import com.pelvinex.android.vdca.app.logging3.HttpResult;

public interface StateObserver {
    void update(HttpResult result, Integer code);
    void cancel();
}
