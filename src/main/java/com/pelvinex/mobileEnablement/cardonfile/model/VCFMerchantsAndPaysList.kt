/*
 * Pairs merchant and pay lists; each defaults to null, which differs from an empty list.
 */
package com.pelvinex.mobileEnablement.cardonfile.model

data class VCFMerchantsAndPaysList(
    val merchants: List<VCFMerchant>? = null,
    val pays: List<VCFPay>? = null
)
