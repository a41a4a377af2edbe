package com.pelvinex.android.vdca.app.cards2

/** Brand (network) of a card. */
enum class CardBrand {
    VISA
}
