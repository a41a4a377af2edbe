package com.pelvinex.android.vdca.app.callbacks

import java.lang.ref.WeakReference

object ListenerHolder {
    /**
     * Reading this before setListener throws. get() returns null once the listener is collected.
     */
    lateinit var listener: WeakReference<CardFeatureListener>
        private set

    // Holds the listener weakly so it can still be collected
    fun setListener(listener: CardFeatureListener) {
        this.listener = WeakReference(listener)
    }
}
