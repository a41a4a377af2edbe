/*
 * Request body carrying only the status value to set.
 */
package com.pelvinex.android.vdca.app.network.dto

data class UpdateTransactionStatusRequest(val status: TransactionStatus)
