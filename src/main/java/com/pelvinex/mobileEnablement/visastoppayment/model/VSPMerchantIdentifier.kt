package com.pelvinex.mobileEnablement.visastoppayment.model

/**
 * Represents Merchant identifier for VSP transactions
 */
data class VSPMerchantIdentifier (
    val merchantName: String,
    val rawMerchantName: String? = null
)
