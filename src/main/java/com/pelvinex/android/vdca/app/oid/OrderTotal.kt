/*
 * Order total as a currency string and a Double amount, both required.
 */
package com.pelvinex.android.vdca.app.oid

data class OrderTotal(
    val currency: String,
    val amount: Double
) {
    override fun toString(): String = "VisaOIDOrderTotal(currency=$currency, amount=$amount)"
}
