package com.pelvinex.android.vdca.app.eventtype

import java.util.Locale

/**
 * What an analytics event reports (its event name): a screen load, a button tap, an API result ...
 */
enum class EventType {
    ABANDONMENT, API_FAILURE, API_SUCCESS, APP_EXIT, APP_TIMING, BUTTON_TAP, BUTTON_TOGGLE, DEBUG,
    DEEPLINK_SUCCESS, DEVICE_PERSO, GSM_FAILURE, GSM_SUCCESS, LINK_TAP, MENU_LOAD, MENU_TAP, MODAL_LOAD, PAYMENT,
    PAYMENT_FAILED, PAYMENT_SUCCESS, PROVISION, RE_PERSO, REFERRER_INSTALL, REPLENISH, SCREEN_LOAD, USER_DETAILS,
    USER_EVENTS, UX_ERROR;

    /** The event name the analytics events carry. */
    val value: String
        get() = name.lowercase(Locale.ROOT)
}
