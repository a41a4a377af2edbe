/*
 * Creates a fresh, empty StateFlowHolder on each call, typed by the caller.
 */
package com.pelvinex.android.vdca.app.auth3;

public final class ResultFactory {

    public static <T> StateFlowHolder<T> create() {
        return new StateFlowHolder<>();
    }
}
