package com.pelvinex.mobileEnablement.cardonfile.model

/**
 * @param encPayload Encrypted payload
 * @param merchantName Name of merchant to query transactions for
 */
data class VCFRawMerchantsAndTransactionsServiceRequest(val encPayload: String, val merchantName: String)
