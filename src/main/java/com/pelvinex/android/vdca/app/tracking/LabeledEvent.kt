package com.pelvinex.android.vdca.app.tracking

/** An analytics event with its name, label and attributes. */
data class LabeledEvent(
    val eventName: String,
    val eventLabel: String,
    val attributes: Map<String, Any?>,
)
