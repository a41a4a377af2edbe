/*
 * Carries one required string, encPayload, as the request's only field.
 */
package com.pelvinex.mobileEnablement.cardonfile.model

data class VCFMerchantTransactionsServiceRequest(
    val encPayload: String
)
