/*
 * Wraps the list of transactions that the JSON carries under the Requests key.
 */
package com.pelvinex.android.vdca.app.network.dto

import com.google.gson.annotations.SerializedName

data class GetAllTransactionsResponse(@SerializedName("Requests") val transactions: List<GetTransactionResponse>)
