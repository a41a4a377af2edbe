/*
 * Immutable merchant details; only merchantName, cardAcceptorId and rawMerchantName must be given.
 */
package com.pelvinex.mobileEnablement.visastoppayment.model

/**
 * Three optional IDs default to null, so callers may omit them.
 */
data class VSPMerchantInfo(
    val merchantId: String? = null,
    val merchantName: String,
    val cardAcceptorId: String,
    val paymentFacilitatorId: String? = null,
    val subMerchantId: String? = null,
    val rawMerchantName: String
)
