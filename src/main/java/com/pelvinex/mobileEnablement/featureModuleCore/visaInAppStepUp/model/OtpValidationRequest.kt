/*
 * Carries an otp with its nonce, contactId, eventType and encPayload for validation.
 */
package com.pelvinex.mobileEnablement.featureModuleCore.visaInAppStepUp.model

data class OtpValidationRequest(
    val nonce: String,
    val otp: String,
    val contactId: String,
    val eventType: String,
    val encPayload: String
)
