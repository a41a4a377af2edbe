/*
 * Pairs encPayload with an event type when asking for OTP methods.
 */
package com.pelvinex.mobileEnablement.featureModuleCore.visaInAppStepUp.model

data class OtpMethodsRequest(
    val encPayload: String,
    val eventType: String
)
