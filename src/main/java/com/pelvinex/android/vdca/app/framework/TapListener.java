package com.pelvinex.android.vdca.app.framework;

/**
 * methdod call back selector
 */

public interface TapListener {
    /**
     * Single and double taps arrive through separate callbacks, so implementations handle each one
     * on its own.
     */
    void onSingleTap();
    void onDoubleTap();
}
