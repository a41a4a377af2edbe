/*
 * Amounts for a stopped payment: exactAmount is never null, while minAmount, maxAmount and
 * currencySymbol may be.
 */
package com.pelvinex.mobileEnablement.visastoppayment.model

data class VSPStoppedPaymentTransactionInfo(
    val exactAmount: Double,
    val minAmount: Double?,
    val maxAmount: Double?,
    val currencySymbol: String?
)
