package com.pelvinex.android.vdca.app.inappmessage

/** The kind of in-app message shown on a card of the main menu carousel; the screen routes the message's action by it. */
enum class CardAlertEvent {
    QUICK_ALERTS,
    CARD_CONTROLS,
    SET_UP_PAY_IN_STORE,
    DEFAULT_PAYMENT_APP,
    RE_ENABLE_PAY_IN_STORE,
    LINK_CARD,
    VIVA_FRAUD,
    CARD_STATE_EXPIRED,
    CARD_STATE_UNVERIFIED
}
