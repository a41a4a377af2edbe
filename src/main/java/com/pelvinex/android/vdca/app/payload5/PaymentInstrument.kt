/*
 * Card details for display; nameOnAccount may be null and defaults to empty.
 */
package com.pelvinex.android.vdca.app.payload5

data class PaymentInstrument(
    val cardBrand: String,
    val last4: String,
    val cardArtUrl: String,
    val nameOnAccount: String? = ""
)
