package com.pelvinex.android.vdca.app.cards2

/** Type of the card's account. */
enum class AccountType {
    CREDIT_CARD
}
