/*
 * Carries a token status change, with the operation type and reason given as integers.
 */
package com.pelvinex.mobileEnablement.tlcmFeature.model

data class VTLUpdateTokenStatusRequest(
    val tokenRequestorId: String,
    val tokenReferenceId: String,
    val operationType: Int,
    val operationReason: Int,
    val encPayload: String,
)
