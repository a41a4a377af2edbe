package com.pelvinex.android.vdca.app.manager

import com.pelvinex.android.vdca.app.metrics.events.MetricEvent
import com.pelvinex.android.vdca.app.tracking.trackEvent as sendEvent

/** Collects the app's metric events and hands them to the event tracker when flushed. */
class EventManager private constructor() {

    private val pending = mutableListOf<Pair<MetricEvent, String>>()

    @Synchronized
    fun trackEvent(event: MetricEvent, name: String) {
        pending.add(event to name)
    }

    fun flush() {
        val events = synchronized(this) { pending.toList().also { pending.clear() } }
        events.forEach { (event, name) -> sendEvent(name, event.value) }
    }

    companion object {
        private val instance = EventManager()

        @JvmStatic
        fun getInstance(): EventManager = instance
    }
}
