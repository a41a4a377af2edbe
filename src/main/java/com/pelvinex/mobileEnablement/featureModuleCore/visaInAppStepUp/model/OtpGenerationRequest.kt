/*
 * Groups the nonce, contact id, locale and event type for OTP generation.
 */
package com.pelvinex.mobileEnablement.featureModuleCore.visaInAppStepUp.model

data class OtpGenerationRequest(
    val nonce: String,
    val contactId: String,
    val locale: String,
    val eventType: String
)
