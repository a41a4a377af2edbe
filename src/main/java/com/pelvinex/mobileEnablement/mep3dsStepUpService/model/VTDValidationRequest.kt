/*
 * Bundles a transaction id, plain and encrypted payloads, and event type.
 */
package com.pelvinex.mobileEnablement.mep3dsStepUpService.model

data class VTDValidationRequest(
    val transactionId : String,
    val payload : String,
    val encPayload : String,
    val eventType : String
)
