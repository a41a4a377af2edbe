/*
 * Immutable request bundling encPayload with merchant and transaction details; all three are
 * required.
 */
package com.pelvinex.mobileEnablement.visastoppayment.model

data class VSPStopPaymentRequest(
    val encPayload: String,
    val merchantInfo: VSPMerchantInfo,
    val transactionInfo: VSPTransactionInfo
)
