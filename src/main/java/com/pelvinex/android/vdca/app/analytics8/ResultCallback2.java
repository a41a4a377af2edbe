/*
 * Callback with a single boolean that reports whether an operation succeeded.
 */
package com.pelvinex.android.vdca.app.analytics8;

public interface ResultCallback2 {
    void onResult(boolean success);
}
