package com.pelvinex.android.vdca.app.ck

/** The fields of the card details screen that get an accessibility label. */
enum class CardDetailField {
    CARD_NUMBER,
    EXPIRATION,
    CVV2
}
