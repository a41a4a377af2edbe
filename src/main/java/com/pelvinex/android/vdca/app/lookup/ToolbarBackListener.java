/*
 * Single callback invoked when the toolbar back control is pressed.
 */
package com.pelvinex.android.vdca.app.lookup;

public interface ToolbarBackListener {
    void onToolbarBackPress();
}
