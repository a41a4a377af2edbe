/*
 * Groups a session id with an encrypted payload and an event type.
 */
package com.pelvinex.mobileEnablement.mep3dsStepUpService.model

data class VTDLookUpRequest(
    val sessionId : String,
    val encPayload : String,
    val eventType : String
)
