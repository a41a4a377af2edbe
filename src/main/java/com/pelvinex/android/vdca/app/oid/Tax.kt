/*
 * Tax amount as a Double beside its currency string.
 */
package com.pelvinex.android.vdca.app.oid

data class Tax(
    val currency: String,
    val amount: Double
) {
    override fun toString(): String =
        "VisaOIDTax(currency=$currency, amount=$amount)"
}
