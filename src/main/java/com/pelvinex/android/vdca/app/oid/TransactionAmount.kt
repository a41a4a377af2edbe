/*
 * Transaction total as a currency string and a Double; neither field is nullable.
 */
package com.pelvinex.android.vdca.app.oid

data class TransactionAmount(
    val currency: String,
    val amount: Double
) {
    override fun toString(): String =
        "VisaOIDTransactionAmount(currency=$currency, amount=$amount)"
}
