package com.pelvinex.android.vdca.app.analytics

import android.util.Log

/**
 * Holds the tracker that screens report their analytics events to.
 */
object AnalyticsManager {
    val tracker: Tracker = Tracker()

    /** Records each reported event in the app log, under the event's class name. */
    class Tracker {
        fun track(event: Any) {
            Log.d("Analytics", event.javaClass.simpleName + ": " + event)
        }
    }
}
