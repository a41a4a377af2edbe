package com.pelvinex.android.vdca.app.telemetry

import com.pelvinex.android.vdca.app.analytics8.EventSink2
import com.pelvinex.android.vdca.app.analytics8.SessionInfo

/** Adds the default attributes to each event before passing it on to [delegate]. */
class ContextEnrichingSink(private val delegate: EventSink2) : EventSink2 {

	private var enabled: Boolean = true

	override fun submit(event: SessionInfo) {
		val defaults = DefaultSettings()
		val enriched = EnrichedEvent(event, defaults)
		delegate.submit(enriched)
	}
}
