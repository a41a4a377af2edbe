/*
 * Holds the card, merchant and amount details for a transaction and formats the amount as currency
 * text. formatTransactionAmount parses the amount string and hands it to formatCurrency, which
 * logs any failure and returns an empty string.
 */
package com.pelvinex.mobileEnablement.featureModules.mep3dsFeature

import com.pelvinex.android.vdca.app.logging3.HttpLogger
import java.math.BigDecimal
import java.text.NumberFormat
import java.util.Currency
import java.util.Locale

data class TransactionViewData(
    val lastFourDigits: String,
    var transactionAmount: String,
    var currencyCode: String,
    val merchantName: String,
    var locale: Locale = Locale.getDefault()
) {
    /**
     * The BigDecimal parse runs outside formatCurrency's try, so a non-numeric amount throws to
     * the caller.
     */
    fun formatTransactionAmount(): String =
        formatCurrency(locale, currencyCode, BigDecimal(transactionAmount))

    private fun formatCurrency(locale: Locale, transactionCurrencyCode: String, transactionAmount: BigDecimal): String {
        return try {
            // A code found in ButtonConfig's map is replaced by its mapped value, and any other
            // code passes through unchanged.
            val currencyCode = ButtonConfig.currencyCodeMap()[transactionCurrencyCode] ?: transactionCurrencyCode
            val c = Currency.getInstance(currencyCode)
            val currencyFormatter = NumberFormat.getCurrencyInstance(locale).apply {
                currency = c
                // Both digit limits are pinned to the currency's default, so USD with amount 5
                // renders two decimals, as 5.00.
                minimumFractionDigits = c.defaultFractionDigits
                maximumFractionDigits = c.defaultFractionDigits
            }
            currencyFormatter.format(transactionAmount.toDouble())
        } catch (e: Exception) {
            HttpLogger.log("formatCurrency $e")
            ""
        }
    }
}
