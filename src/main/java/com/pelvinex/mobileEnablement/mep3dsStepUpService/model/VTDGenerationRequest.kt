/*
 * Carries an encrypted payload string together with an event type.
 */
package com.pelvinex.mobileEnablement.mep3dsStepUpService.model

data class VTDGenerationRequest(
   val encPayload : String,
   val eventType : String
)
