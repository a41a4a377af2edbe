package com.pelvinex.android.vdca.app.events

/** Kind of a logged event as the event-logging service takes it; [type] is the value sent. */
enum class EventType2(val type: String) {
    ERROR("ERROR")
}
