package com.pelvinex.android.vdca.app.eventtypes

/**
 * What raised an analytics event; [value] is the name sent with the event.
 */
enum class EventSource(val value: String) {
    SCREEN_LOAD("screen"),
    MODAL("modal"),
    BUTTON("button"),
    LINK("link"),
    API("api"),
    GSM("gsm")
}
