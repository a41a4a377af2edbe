/*
 * Pairs a step-up error type with a reassignable correlationId; description defaults to empty.
 */
package com.pelvinex.mobileEnablement.visaInAppStepUp

data class VSUError(
        val type: StepUpErrorType,
        var correlationId: String,
        val description: String = ""
) {


}
