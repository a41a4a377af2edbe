package com.pelvinex.android.vdca.app.rootdetection;

/**
 * Items that wish to be notified when the root detection has completed should implement this interface.
 */
public interface RootDetectionListener {
    /**
     * Called with the result of the root detection.
     */
    void onRootDetectionResultReceived(int systemPropsValue, int result);
}
