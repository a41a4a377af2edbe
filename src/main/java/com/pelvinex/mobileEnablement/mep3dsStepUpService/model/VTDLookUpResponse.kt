/*
 * Pairs a transaction id with a payload string as one value.
 */
package com.pelvinex.mobileEnablement.mep3dsStepUpService.model

data class VTDLookUpResponse(
    val transactionId : String,
    val payload : String
)
