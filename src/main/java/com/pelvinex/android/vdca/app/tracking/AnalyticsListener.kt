package com.pelvinex.android.vdca.app.tracking

/** Receives the analytics events that [com.pelvinex.android.vdca.app.crypto5.AnalyticsLogger] forwards. */
interface AnalyticsListener {
    fun handle(event: LabeledEvent)

    fun handle(event: KeyValueEvent)
}
