package com.pelvinex.android.vdca.app.analytics3

import com.pelvinex.android.vdca.app.config.EventSink
import com.pelvinex.android.vdca.app.logging3.HttpLogger
import com.pelvinex.android.vdca.app.menu.CardListProvider

/**
 * A probe's event channel: hands every analytics event of a screen action to the configured event sink,
 * each under its event name. Without a sink (no configuration yet) nothing is sent.
 */
class EventReporter(private val sink: EventSink?) : AnalyticsCallback<CardListProvider> {

    override fun onEvent(name: String, label: String) {
        sink?.put(name, label)
    }

    override fun onResult(result: CardListProvider) {
        for (event in result.items) {
            sink?.put(event.eventName, event)
        }
    }

    override fun onError(throwable: Throwable) {
        HttpLogger.log(throwable.stackTraceToString())
    }
}
