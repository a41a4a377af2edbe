package com.pelvinex.mobileEnablement.payinstorerepo.model

/**
 * The step-up methods that the token service offers when a provisioning needs extra verification; read by name
 * from the service's `method` value, so an unknown method fails [valueOf].
 */
enum class StepUpOptionType {
    OTPSMS,
    OTPEMAIL,
    CUSTOMERSERVICE,
    OUTBOUNDCALL
}
