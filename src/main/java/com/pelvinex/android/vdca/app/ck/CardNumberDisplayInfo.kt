/*
 * Holds the card number in plain and spaced form, the expiration and the CVV2, each paired with a
 * content description.
 */
package com.pelvinex.android.vdca.app.ck

data class CardNumberDisplayInfo(
    val spacedCardNumber: String,
    val cardNumber: String,
    val expiration: String,
    val cvv2: String,
    val cardNumberContentDescription: String,
    val expirationContentDescription: String,
    val cvv2ContentDescription: String
)
