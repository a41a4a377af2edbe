package com.pelvinex.mobileEnablement.cardonfile.model

/**
 * @param merchantRef Merchant reference
 * @param merchantName Name of merchant to query transactions for
 */
data class VCFRawMerchantsAndTransactionsRequest(val merchantRef: String, val merchantName: String)
