package com.pelvinex.android.vdca.app.no

/** What the cards feature was opened for; handed over as a serializable intent extra. */
enum class CardAction {
    ADD_CARD,
    LIST_CARDS,
}
