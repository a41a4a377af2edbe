package com.pelvinex.mobileEnablement.ui.globalStatusMessage;

/**
 * Binder interface for the global status message view
 */
public interface GlobalStatusMessageBinder {
    /**
     * It has a single method, so a lambda can bind the given view.
     */
    void bindView(GlobalStatusMessageView view);
}
