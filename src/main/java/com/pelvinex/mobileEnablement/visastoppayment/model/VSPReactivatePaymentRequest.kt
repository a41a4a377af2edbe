/*
 * Immutable request pairing encPayload with a stopInstructionId; both are required non-null
 * strings.
 */
package com.pelvinex.mobileEnablement.visastoppayment.model

data class VSPReactivatePaymentRequest(
    val encPayload: String,
    val stopInstructionId: String
)
