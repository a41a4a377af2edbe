/*
 * Subtotal as a currency string and a non-null Double amount.
 */
package com.pelvinex.android.vdca.app.oid

data class Subtotal(
    val currency: String,
    val amount: Double
) {
    override fun toString(): String =
        "VisaOIDSubtotal(currency=$currency, amount=$amount)"
}
