/*
 * Pairs a currency string with a Double shipping and handling amount.
 */
package com.pelvinex.android.vdca.app.oid

data class ShippingAndHandlingCharge(
    val currency: String,
    val amount: Double
) {
    override fun toString(): String =
        "VisaOIDShippingAndHandlingCharge(currency=$currency, amount=$amount)"
}
