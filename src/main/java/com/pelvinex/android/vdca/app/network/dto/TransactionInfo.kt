/*
 * Transaction amount, currency code and optional timestamp, all held as unparsed strings read from
 * Transaction-prefixed keys.
 */
package com.pelvinex.android.vdca.app.network.dto

import com.google.gson.annotations.SerializedName

data class TransactionInfo(@SerializedName("TransactionTimeStamp") val timeStamp: String?,
                           @SerializedName("TransactionAmount") val amount: String,
                           @SerializedName("TransactionCurrency") val currencyCode: String)
