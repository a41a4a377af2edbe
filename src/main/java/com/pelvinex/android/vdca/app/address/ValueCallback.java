/*
 * Single-method callback that receives one result value of type T.
 */
package com.pelvinex.android.vdca.app.address;

public interface ValueCallback<T> {
    void onValue(T result);
}
