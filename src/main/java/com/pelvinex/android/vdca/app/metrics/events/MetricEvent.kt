package com.pelvinex.android.vdca.app.metrics.events

/** The metric events the app counts; [value] is the category they are sent under. */
enum class MetricEvent {
    APP_LAUNCH;

    val value: String
        get() = name.lowercase()
}
