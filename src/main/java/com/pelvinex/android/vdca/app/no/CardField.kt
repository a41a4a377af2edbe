package com.pelvinex.android.vdca.app.no

/**
 * The input fields of the add-card and edit-card forms; each gets its own validation and error.
 */
enum class CardField {
    CARD_NUMBER,
    CREDIT_CARD,
    EXPIRATION,
    CVV,
    CARD_NICKNAME,
    CARD_NICK_NAME_ADD_CARD,
    CARD_NICK_NAME_EDIT_CARD,
    ADDRESS_LINE_1,
    ADDRESS_LINE_2,
    CITY,
    STATE,
    STATE_CODE,
    POSTAL_CODE,
    ZIP_CODE,
}
