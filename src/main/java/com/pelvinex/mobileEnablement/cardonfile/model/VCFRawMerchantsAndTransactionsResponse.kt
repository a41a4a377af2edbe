package com.pelvinex.mobileEnablement.cardonfile.model

/**
 * @param merchantRef Merchant reference
 * @param rawMerchants List of merchants
 */
data class VCFRawMerchantsAndTransactionsResponse(val merchantRef: String, val rawMerchants: List<VCFRawMerchant>)
