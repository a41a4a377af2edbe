/*
 * Sends a tracking event whose params map StringDecryptor's app-name key to the category and its
 * app-version key to the event. ConfigMap adds its own entries to those params before the event
 * goes to the events3 tracker.
 */
@file:JvmName("EventTracker")

package com.pelvinex.android.vdca.app.tracking

import com.pelvinex.android.vdca.app.events3.EventTracker as EventDispatcher
import com.pelvinex.android.vdca.app.events3.StringDecryptor

/**
 * Provides domain specific event tracking.
 *
 * @param event The event name
 */
fun trackEvent(event: String, category: String) {
    // The ConfigMap's own category comes from StringDecryptor.getDefaultKey, not from the category
    // argument.
    val params = ConfigMap(
        StringDecryptor.getDefaultKey(),
        mutableMapOf(StringDecryptor.getAppName() to category, StringDecryptor.getAppVersion() to event)
    )
    EventDispatcher.onEvent(params)
}
