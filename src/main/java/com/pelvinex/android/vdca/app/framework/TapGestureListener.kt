/*
 * Turns gesture-detector single and double taps into TapListener callbacks, consuming both events.
 */
package com.pelvinex.android.vdca.app.framework

import android.view.GestureDetector
import android.view.MotionEvent

/**
 * Forwards single and double taps to a [TapListener].
 */
class TapGestureListener(listener: TapListener) : GestureDetector.SimpleOnGestureListener() {

    private var listener: TapListener = listener

    /**
     * Fires only after the double-tap timeout passes without a second tap, so a double tap never
     * also triggers onSingleTap.
     */
    override fun onSingleTapConfirmed(event: MotionEvent): Boolean {
        listener.onSingleTap()
        return true
    }

    override fun onDoubleTap(event: MotionEvent): Boolean {
        listener.onDoubleTap()
        return true
    }

}
