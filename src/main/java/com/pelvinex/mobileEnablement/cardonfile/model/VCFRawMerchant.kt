package com.pelvinex.mobileEnablement.cardonfile.model

/**
 * @property rawMerchantName name of the raw merchant
 * @property transactions list of transactions
 */
data class VCFRawMerchant(val rawMerchantName: String, val transactions: List<VCFTransaction>)
