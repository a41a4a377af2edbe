/*
 * Wraps a single payload string as an immutable value.
 */
package com.pelvinex.mobileEnablement.mep3dsStepUpService.model

data class VTDGenerationResponse(
    val payload : String
)
