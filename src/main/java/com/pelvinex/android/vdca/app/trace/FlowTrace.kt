package com.pelvinex.android.vdca.app.trace

import com.pelvinex.android.vdca.app.logging3.HttpLogger
import com.pelvinex.android.vdca.app.tracking.AnalyticsListener
import com.pelvinex.android.vdca.app.tracking.KeyValueEvent
import com.pelvinex.android.vdca.app.tracking.LabeledEvent

/**
 * Trace of one flow: the attributes put on it and the analytics events recorded while it runs
 * (each one is also written to the log).
 */
class FlowTrace(val name: String) : AnalyticsListener {

    private val attributes = LinkedHashMap<String, String>()
    private val events = ArrayList<Any>()

    fun putAttribute(key: String, value: String) {
        attributes[key] = value
    }

    fun getAttribute(key: String): String? = attributes[key]

    fun getAttributes(): Map<String, String> = attributes.toMap()

    fun getEvents(): List<Any> = events.toList()

    override fun handle(event: LabeledEvent) = record(event)

    override fun handle(event: KeyValueEvent) = record(event)

    private fun record(event: Any) {
        events.add(event)
        HttpLogger.log("$name $event")
    }
}
