/*
 * Holds the device id, push token, locale and encrypted SDK payload as read-only strings.
 */
package com.pelvinex.mobileEnablement.visaFraudAlertsService.models

data class VFARegisterForFraudAlertsServiceRequest (
    val deviceId: String,
    val pushToken: String,
    val deviceLocale: String,
    val encSDKPayload: String
)
