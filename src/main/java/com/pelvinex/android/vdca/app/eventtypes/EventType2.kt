package com.pelvinex.android.vdca.app.eventtypes

/**
 * The category of an analytics event; [value] is the name sent with the event.
 */
enum class EventType2(val value: String) {
    SCREEN_LOAD("screen_load"),
    MODAL_LOAD("modal_load"),
    BUTTON_TAP("button_tap"),
    BUTTON_TOGGLE("button_toggle"),
    LINK_TAP("link_tap"),
    API_SUCCESS("api_success"),
    API_FAILURE("api_failure"),
    SUCCESS_GSM("success_gsm"),
    ERROR_GSM("error_gsm"),
    DEVICE_PERSO("device_perso"),
    EXCEPTION("exception")
}
