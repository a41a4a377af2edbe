/*
 * An item's price as a currency and a Double amount; it has the same shape as OrderTotal but is a
 * separate type.
 */
package com.pelvinex.android.vdca.app.oid

data class Price(
    val currency: String,
    val amount: Double
) {
    override fun toString(): String = "VisaOIDPrice(currency=$currency, amount=$amount)"
}
