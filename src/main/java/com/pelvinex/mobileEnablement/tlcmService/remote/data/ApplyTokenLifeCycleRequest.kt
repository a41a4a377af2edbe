/*
 * Request for a token lifecycle operation; unlike VTLUpdateTokenStatusRequest, operation type and
 * reason are strings here, so Int values must be converted.
 */
package com.pelvinex.mobileEnablement.tlcmService.remote.data

data class ApplyTokenLifeCycleRequest(
    val tokenRequestorId: String,
    val tokenReferenceId: String,
    val operationType: String,
    val operationReason: String,
    val encPayload: String
)
