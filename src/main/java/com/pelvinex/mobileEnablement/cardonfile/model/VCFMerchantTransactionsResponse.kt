/*
 * Holds one merchant's identifiers with its transactions; only the three optional IDs default to
 * null.
 */
package com.pelvinex.mobileEnablement.cardonfile.model

data class VCFMerchantTransactionsResponse(
    val merchantName: String,
    val merchantId: String,
    val cardAcceptorId: String? = null,
    val paymentFacilitatorId: String? = null,
    val subMerchantId: String? = null,
    val transactions: List<VCFTransaction>
)
