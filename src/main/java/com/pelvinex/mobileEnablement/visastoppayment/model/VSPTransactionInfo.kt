/*
 * Holds an exact amount string together with its currency symbol as one value.
 */
package com.pelvinex.mobileEnablement.visastoppayment.model

data class VSPTransactionInfo(val exactAmount: String, val currencySymbol: String)
